/*
 * Runs the same two checks against three photo viewers, each opened at a chosen photo through the
 * Screens helpers. The first checks that the pager starts at that photo with the matching title
 * and caption from the viewer's string arrays, that Glide loads the photo as an ARGB_8888 bitmap,
 * and that moving the pager shows the next title. The second toggles captions from the options
 * menu and checks the caption area on the current page and a neighbouring page, then after the
 * activity is recreated. Glide is torn down after every test.
 */
package com.mivorio.dev224097.app385066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static Collection<Object[]> viewers() {
    // Each row is a label used only in the test name, the viewer's title, the photo it opens at,
    // and the title and caption array ids. Every viewer needs at least three photos, because the
    // tests read index + 1 and page 2.
    return Arrays.asList(new Object[][]{
        {"Gallery65218_Content", "Circles", 1, R.array.Gallery65218_photo_titles, R.array.Gallery65218_photo_captions},
        {"Gallery65220_Content", "Squares", 0, R.array.Gallery65220_photo_titles, R.array.Gallery65220_photo_captions},
        {"Gallery77180_Content", "Triangles", 1, R.array.Gallery77180_photo_titles, R.array.Gallery77180_photo_captions},
    });
  }

  private final String title;
  /**
   * Zero makes open() go through the home screen instead of a grid cell.
   */
  private final int index;
  private final int titles;
  private final int captions;

  /**
   * The name argument is dropped; it only labels the run through name = "{0}".
   */
  public ViewerTest(final String name, final String title, final int index, final int titles, final int captions) {
    this.title = title;
    this.index = index;
    this.titles = titles;
    this.captions = captions;
  }

  @After
  public void tearDown() throws Exception {
    Screens.tearDownGlide();
  }

  /** The Squares viewer opens from home at its first photo; the others from their grid's cell. */
  private ActivityController<? extends Activity> open() throws Exception {
    return index == 0 ? Screens.fromHome(title) : Screens.viewer(title, index);
  }

  @Test
  public void opensAtTheTappedPhotoAndSwipesToTheNext() throws Exception {
    final Activity viewer = open().get();
    final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
    assertEquals(index, pager.getCurrentItem());
    final View page = Screens.page(viewer);
    assertEquals(viewer.getResources().getStringArray(titles)[index], ((TextView) page.findViewById(R.id.title)).getText());
    assertEquals(viewer.getResources().getStringArray(captions)[index], ((TextView) page.findViewById(R.id.caption)).getText());

    // Glide shows the photo, decoded as GlideConfiguration asks: ARGB_8888, not Glide's RGB_565.
    final ImageView photo = (ImageView) page.findViewById(R.id.photo);
    // Glide loads asynchronously, so the test polls until its drawable has replaced whatever the
    // view showed first.
    Screens.await(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
    assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());

    // For Circles, with index 1, this moves to photo 2 and expects the third entry of its title
    // array.
    pager.setCurrentItem(index + 1);
    assertEquals(viewer.getResources().getStringArray(titles)[index + 1],
        ((TextView) Screens.page(viewer).findViewById(R.id.title)).getText());
  }

  @Test
  public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
    final ActivityController<? extends Activity> controller = open();
    final Activity viewer = controller.get();
    // The other page is always next to the current one (1 for Squares, 0 otherwise), so the pager
    // keeps it alive under its default limit of one page on each side.
    final int other = index == 0 ? 1 : 0;
    assertEquals(View.VISIBLE, captionArea(viewer, index));

    // Picking the option once hides the captions on both live pages; picking it again shows them.
    assertTrue(Screens.pickOption(viewer, R.id.captions));
    assertEquals(View.GONE, captionArea(viewer, index));
    assertEquals(View.GONE, captionArea(viewer, other));

    assertTrue(Screens.pickOption(viewer, R.id.captions));
    assertEquals(View.VISIBLE, captionArea(viewer, index));
    assertEquals(View.VISIBLE, captionArea(viewer, other));

    // A third pick hides the captions before recreation, so GONE afterwards shows that the setting
    // came through rather than a default.
    Screens.pickOption(viewer, R.id.captions);
    final Activity recreated = controller.recreate().get();
    assertEquals(View.GONE, captionArea(recreated, index));
    ((ViewPager) recreated.findViewById(R.id.pager)).setCurrentItem(2);
    // For Squares, page 2 sits two pages away from the start, so it is built only after recreation
    // and still takes the saved setting.
    assertEquals(View.GONE, captionArea(recreated, 2));
  }

  /**
   * Returns the visibility of the caption area on the page at the given position in the pager.
   */
  private static int captionArea(final Activity viewer, final int position) {
    return Screens.page(viewer, position).findViewById(R.id.caption_area).getVisibility();
  }
}
