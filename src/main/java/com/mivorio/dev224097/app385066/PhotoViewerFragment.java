/*
 * Builds one pager page from its arguments bundle: asset path, title, caption and whether the
 * caption area shows. The bundle is the page's only lasting state, so setCaptionVisible writes to
 * it before touching views, and a view recreated later by onCreateView comes back in the latest
 * state. captionArea is set only between onCreateView and onDestroyView.
 */
package com.mivorio.dev224097.app385066;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of a viewer: the photo, loaded by Glide from the assets, with its title and caption.
 * A long press on the photo opens the viewer's context menu.
 */
public class PhotoViewerFragment extends Fragment {
  /**
   * Keys of the arguments bundle; setCaptionVisible rewrites CAPTIONS_VISIBLE in that same bundle.
   */
  private static final String ASSET_PATH = "asset_path";
  private static final String TITLE = "title";
  private static final String CAPTION = "caption";
  private static final String CAPTIONS_VISIBLE = "captions_visible";

  private View captionArea;

  /**
   * The grids' cache holds thumbnails of other assets than the viewers' photos, so the cache is
   * not used here.
   */
  public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption,
      final boolean captionsVisible, final ImageCache cache) {
    final Bundle args = new Bundle();
    args.putString(ASSET_PATH, assetPath);
    args.putString(TITLE, title);
    args.putString(CAPTION, caption);
    args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
    final PhotoViewerFragment fragment = new PhotoViewerFragment();
    // Arguments survive the fragment being destroyed and recreated by the pager, unlike fields set
    // here.
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final Bundle args = getArguments();
    final View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
    final ImageView photo = view.findViewById(R.id.photo);
    ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
    ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
    captionArea = view.findViewById(R.id.caption_area);
    captionArea.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
    Glide.with(this).load("file:///android_asset/" + args.getString(ASSET_PATH)).into(photo);
    // The support Fragment passes the long-press menu on to the host activity's
    // onCreateContextMenu; Place uses this route for viewers.
    registerForContextMenu(photo);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the reference keeps the destroyed view from being held, and makes setCaptionVisible
    // only record the state until a new view exists.
    captionArea = null;
  }

  /** Shows or hides the title and caption, fading when animate is set. */
  public void setCaptionVisible(final boolean visible, final boolean animate) {
    // Written first so the state is kept even when there is no view to change.
    getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
    // Nothing to do without a view, or when the area already shows the asked state, which also
    // keeps a fade from replaying.
    if (captionArea == null || (captionArea.getVisibility() == View.VISIBLE) == visible) {
      return;
    }
    captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    if (animate) {
      final AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
      // config_shortAnimTime is the platform's short animation duration in milliseconds.
      fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
      captionArea.startAnimation(fade);
    }
  }
}
