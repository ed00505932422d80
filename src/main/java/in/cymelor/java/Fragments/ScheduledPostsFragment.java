package in.cymelor.java.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.cymelor.R;
import in.cymelor.java.Activity.PostsTabActivity;
import in.cymelor.java.Adapters.AllPostAdapter;

/**
 * Lists PostsTabActivity.scheduledPosts using the scheduled-post layout. The posts are unpublished, so package "4" gets the edit button.
 */
public class ScheduledPostsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_post_schedule, container, false);

        RecyclerView postsRecyclerView = rootView.findViewById(R.id.scheduled_post_rv);
        TextView noPost = rootView.findViewById(R.id.no_post);

        if(PostsTabActivity.scheduledPosts.size()>0){
            postsRecyclerView.setVisibility(View.VISIBLE);
            AllPostAdapter allPostAdapter = new AllPostAdapter(getContext(), PostsTabActivity.scheduledPosts, false);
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
