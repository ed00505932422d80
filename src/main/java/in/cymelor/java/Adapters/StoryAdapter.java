/*
 * Binds a list of Stories to a RecyclerView. Each row inflates stories_list_item, loads the story
 * image with Glide from CommonValues.BASE_URL plus the item's image path, and shows the story
 * value shortened by CommonMethods.convertToSuffix. The adapter holds the caller's list by
 * reference, so later changes to that list only show after the usual RecyclerView notify calls.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.mask.PorterImageView;

import in.cymelor.R;
import in.cymelor.java.Entities.Stories;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.CommonValues;

import java.util.ArrayList;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder; it is never copied.
     */
    private ArrayList<Stories> storyArrayList;
    /**
     * Context used for every Glide load in onBindViewHolder.
     */
    private Context cont;

   public StoryAdapter(Context cont, ArrayList<Stories> storyArrayList) {
        this.storyArrayList = storyArrayList;
        this.cont = cont;

    }

    @NonNull
    @Override
    public StoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflating the layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stories_list_item, parent, false);
        //creating our view holder
        StoryAdapter.ViewHolder holder = new StoryAdapter.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull StoryAdapter.ViewHolder holder, final int pos) {
        final Stories stories = storyArrayList.get(pos);
        // The image path is joined to BASE_URL by plain concatenation, so any separator must
        // already be in one of the two parts.
        Glide.with(cont).load(Uri.parse(CommonValues.BASE_URL+stories.getStoryImage())).into(holder.storyImage);
        // getStoryValue must hold a whole number that fits in a long; Long.parseLong throws
        // NumberFormatException on null, empty or non-numeric text.
        holder.value.setText(CommonMethods.convertToSuffix(Long.parseLong(stories.getStoryValue())));
    }

    @Override
    public int getItemCount() {
        return storyArrayList.size();
    }

    /**
     * Looks up the image and value views once per inflated row, so binding does not search the
     * row's view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        PorterImageView storyImage;
        TextView value;
        ViewHolder(View itemView) {
            super(itemView);
            storyImage = (PorterImageView) itemView.findViewById(R.id.story_image);
            value = (TextView) itemView.findViewById(R.id.value);
        }
    }
}
