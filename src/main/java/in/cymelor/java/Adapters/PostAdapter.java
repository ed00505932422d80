/*
 * Shows post thumbnails, each with a compact value, and opens PostDetailsActivity for the tapped
 * post. The image URL is CommonValues.BASE_URL joined with the post's image path and is loaded by
 * Glide. The value is parsed as a long and shortened by CommonMethods.convertToSuffix.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.cymelor.R;
import in.cymelor.java.Activity.PostDetailsActivity;
import in.cymelor.java.Entities.Posts;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.CommonValues;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView postImage;
        TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            this.postImage = (ImageView) itemView.findViewById(R.id.image);
            this.value = (TextView) itemView.findViewById(R.id.value);
        }
    }

    private Context cont;
    private ArrayList<Posts> postsArrayList;

    public PostAdapter(Context cont, ArrayList<Posts> postsArrayList) {
        this.postsArrayList = postsArrayList;
        this.cont = cont;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.posts_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Posts posts = postsArrayList.get(position);
        Glide.with(cont).load(Uri.parse(CommonValues.BASE_URL + posts.getPostImage())).into(holder.postImage);
        // getPostValue must be a whole decimal number, because Long.parseLong throws
        // NumberFormatException on text such as 1.5 or 12k.
        holder.value.setText(CommonMethods.convertToSuffix(Long.parseLong(posts.getPostValue())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(cont, PostDetailsActivity.class);
                // postId and selectedPosition are sent as strings, so the receiver must read them
                // with getStringExtra. The whole list goes along as a Serializable ArrayList,
                // which needs every Posts in it to be serializable at runtime. isMainActivity is
                // sent as false.
                intent.putExtra("postId", "" + posts.getPostId());
                // The position is the one captured when this row was bound.
                intent.putExtra("selectedPosition", "" + position);
                intent.putExtra("postArrayList", postsArrayList);
                intent.putExtra("isMainActivity", false);
                cont.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return postsArrayList.size();
    }
}
