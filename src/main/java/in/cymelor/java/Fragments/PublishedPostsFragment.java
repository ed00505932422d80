/*
 * Lists the posts held in the static PostsTabActivity.publishedPosts in a vertical RecyclerView.
 * It reuses the scheduled-post layout with its add-post section hidden. When the list is empty, a
 * "no post" label is shown instead of the list.
 */
package in.cymelor.java.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.cymelor.R;
import in.cymelor.java.Activity.PostsTabActivity;
import in.cymelor.java.Adapters.AllPostAdapter;

public class PublishedPostsFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Shares the layout used for scheduled posts, so its add-post section has to be hidden
        // below.
        View rootView = inflater.inflate(R.layout.fragment_post_schedule, container, false);

        RecyclerView postsRecyclerView = rootView.findViewById(R.id.scheduled_post_rv);
        TextView noPost = rootView.findViewById(R.id.no_post);
        LinearLayout addPostLayout = rootView.findViewById(R.id.add_post);
        addPostLayout.setVisibility(View.GONE);

        // The list size is checked once, at view creation; later changes to publishedPosts need
        // the view to be rebuilt or the adapter to be notified.
        if(PostsTabActivity.publishedPosts.size()>0){
            postsRecyclerView.setVisibility(View.VISIBLE);
            // The true flag is passed to AllPostAdapter for this published list.
            AllPostAdapter allPostAdapter = new AllPostAdapter(getContext(), PostsTabActivity.publishedPosts, true);
            // Tells RecyclerView that item changes do not resize the view itself, so it can skip a
            // full re-layout on adapter updates.
            postsRecyclerView.setHasFixedSize(true);
            postsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            postsRecyclerView.setAdapter(allPostAdapter);
        }
        else {
            noPost.setVisibility(View.VISIBLE);
        }

        return rootView;
    }
}
