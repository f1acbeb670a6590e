/*
 * Builds the home screen from the games listed in a raw JSON resource, pairing each game with a
 * drawable named after its slug. A ConcatAdapter chains three adapters, so the header is position
 * 0, the games follow, and the footer is last. On tablets a three-column grid lets only the header
 * and footer span the full width. Inner listener classes turn clicks into activity launches.
 * Policy screens get a "policy" extra chosen by the link's scheme, and selecting a game first
 * clears every visible game overlay.
 */
package com.aldero.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldero.android.JoinActivity;
import com.aldero.android.LoginActivity;
import com.aldero.android.PolicyActivity;
import com.aldero.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;
    private GamesAdapter mGamesAdapter;
    private HeaderAdapter mHeaderAdapter;
    private FooterAdapter mFooterAdapter;
    private ConcatAdapter mConcatAdapter;
    private RecyclerView recyclerView;
    private List<Games> mGamesList;
    /**
     * Total row count of the concatenated adapter, 1 + games + 1, taken once. It is later used to
     * find the footer's position.
     */
    private Integer mItemCount;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = root.findViewById(R.id.recycler_view);

        // ==== Read the games list from the raw resource ==== //

        String json;
        Resources res = root.getResources();
        InputStream resourceReader = res.openRawResource(R.raw.games);
        // The "\\A" delimiter matches only the start of input, so next() returns the whole
        // resource as one string. An empty resource would make next() throw
        // NoSuchElementException.
        Scanner s = new Scanner(resourceReader).useDelimiter("\\A");
        json = s.next();
        s.close();
        mGamesList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            // The JSON is expected to look like {"data":[{"GameName":...,"GameSlug":...}]}.
            JSONArray gameArray = obj.getJSONArray("data");
            for (int i = 0; i < gameArray.length(); i++) {
                // getIdentifier returns 0 when no drawable has the slug's name.
                mGamesList.add(new Games(gameArray.getJSONObject(i).getString("GameName"),
                        gameArray.getJSONObject(i).getString("GameSlug"),
                        getResources().getIdentifier("drawable/" + gameArray.getJSONObject(i).getString("GameSlug"), null, getActivity().getPackageName())));
            }
        } catch (JSONException e) {
            // On a parse error, any games already added stay in the list, so it may be partial or
            // empty.
            e.printStackTrace();
        }

        mHeaderAdapter = new HeaderAdapter(mGamesList, new HeaderItemClickListener());
        mGamesAdapter = new GamesAdapter(mGamesList, new GameItemClickListener());
        mFooterAdapter = new FooterAdapter(mGamesList, new FooterItemClickListener());

        // Argument order sets the row order: header, then games, then footer.
        mConcatAdapter =
                new ConcatAdapter(mHeaderAdapter, mGamesAdapter, mFooterAdapter);
        // For example, 5 games give 7 rows, with the footer at position 6; later changes to the
        // list do not update this value.
        mItemCount = mConcatAdapter.getItemCount();
        recyclerView.setAdapter(mConcatAdapter);

        if (isTablet(root.getContext())) {
            // Three columns per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            // Header and footer span the full row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Log.d("TESTING", "position: " + position );
                    // With 7 rows, positions 0 and 6 take all 3 spans, and positions 1 to 5 take 1
                    // span each, filling rows of three.
                    if (position == 0 || position == mItemCount - 1) {
                        return 3;
                    }
                        return 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        return root;
    }
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private class HeaderItemClickListener implements HeaderAdapter.HeaderAdapterListener {

        @Override
        public void onJoin() {
            Intent intent = new Intent(getActivity(), JoinActivity.class);
            startActivity(intent);
        }
        @Override
        public void onShowDialog(String link) {
            Intent intent = new Intent(getActivity(), PolicyActivity.class);
            if(link.startsWith("terms://")) {
                intent.putExtra("policy","Terms & Conditions");
            }
            startActivity(intent);
        }
    }
    private class GameItemClickListener implements GamesAdapter.GamesAdapterListener {

        @Override
        public void onGameSelected(Games games) {
            Log.d("TESTING" , "onGameSelected: " + games.getGameSlug());

            // Hide the overlay on every visible game item except header and footer
            int childCount = recyclerView.getChildCount();
            for (int ch = 0; ch < childCount; ch++) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(ch));
                // Header and footer are skipped by position, so the GameThumbOverlay lookup only
                // runs on game rows.
                if(holder.getAbsoluteAdapterPosition() != 0 && holder.getAbsoluteAdapterPosition() != mItemCount-1) {
                    holder.itemView.findViewById(R.id.GameThumbOverlay).setVisibility(View.INVISIBLE);
                }
            }
        }
        @Override
        public void onGameThumbButton(Games games) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }

    }
    private class FooterItemClickListener implements FooterAdapter.FooterAdapterListener {

        @Override
        public void onShowDialog(String link) {
            Intent intent = new Intent(getActivity(), PolicyActivity.class);

            // Each scheme prefix picks a title; a link matching none starts PolicyActivity with no
            // "policy" extra.
            if(link.startsWith("terms://")) {
                intent.putExtra("policy","Terms & Conditions");
            } else if(link.startsWith("policy://")) {
                intent.putExtra("policy","Privacy Policy");
            } else if(link.startsWith("rg://")) {
                intent.putExtra("policy","Responsible Gaming");
            } else if(link.startsWith("bonus://")) {
                intent.putExtra("policy","Bonus Terms & Conditions");
            }
            startActivity(intent);
        }
    }
}
