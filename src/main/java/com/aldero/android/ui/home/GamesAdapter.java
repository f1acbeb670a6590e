/*
 * Binds one list row per Games entry, showing its thumbnail with rounded top corners and its name.
 * A tap on the whole row first notifies onGameSelected and then makes that row's overlay visible.
 * The thumbnail button notifies onGameThumbButton instead. Overlays are made invisible again when
 * a holder is recycled, so a reused view does not show another game as selected.
 */
package com.aldero.android.ui.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.aldero.android.R;

import java.util.List;

public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.GameViewHolder> {

    /**
     * onGameSelected fires for a tap on the row, and onGameThumbButton fires for a tap on the
     * button inside it.
     */
    public interface GamesAdapterListener {
        void onGameSelected(Games games);
        void onGameThumbButton(Games games);

    }

    private final List<Games> mGameList;
    private final GamesAdapterListener mListener;

    GamesAdapter(List<Games> gameList, GamesAdapterListener listener) {
        mGameList = gameList;
        mListener = listener;
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {

        private final ShapeableImageView mGameThumb;
        private final View mGameThumbOverlay;
        private final Button mGameThumbButton;
        private final TextView mGameName;

        GameViewHolder(View itemView) {
            super(itemView);
            mGameThumb = itemView.findViewById(R.id.GameThumb);
            mGameThumbOverlay = itemView.findViewById(R.id.GameThumbOverlay);
            mGameThumbButton = itemView.findViewById(R.id.GameThumbButton);
            mGameName = itemView.findViewById(R.id.GameName);
        }
    }

    /**
     * Resets the selection overlay before the holder is reused for a different position.
     */
    @Override
    public void onViewRecycled(@NonNull GameViewHolder holder) {
        super.onViewRecycled(holder);
        holder.mGameThumbOverlay.setVisibility(View.INVISIBLE);
    }
    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_games_mobile, parent, false);
        return new GameViewHolder(itemView);
    }
    /**
     * Resolves "drawable/<imageName>" in the app's own package to a resource id; getIdentifier
     * returns 0 when no such drawable exists.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        // The position indexes the game list directly, so row 0 here is the first game.
        final Games games = mGameList.get(position);
        Log.d("TESTING" , games.getGameSlug());
        holder.mGameThumb.setImageResource(games.getThumbResource());
        // Builds on the view's current shape and rounds only the two top corners, by 30 pixels
        // each.
        ShapeAppearanceModel shapeAppearanceModel = holder.mGameThumb.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, 30)
                .setTopRightCorner(CornerFamily.ROUNDED, 30)
                .build();
        holder.mGameThumb.setShapeAppearanceModel(
                shapeAppearanceModel
        );
        holder.mGameName.setText(games.getGameName());
        Log.d("TESTING" , games.getGameSlug());
        // Listeners are replaced on every bind and capture this bind's game and holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs first; in HomeFragment it hides the overlay on every visible
                // game row, so only the tapped row's overlay ends up shown.
                mListener.onGameSelected(games);
                holder.mGameThumbOverlay.setVisibility(View.VISIBLE);
            }
        });
        holder.mGameThumbButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onGameThumbButton(games);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per game, and an empty list shows no rows.
        return mGameList.size();
    }
}
