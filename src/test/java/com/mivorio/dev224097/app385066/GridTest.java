/*
 * Runs once per grid, each reached from the launcher. The first test checks the cell count against
 * the grid's index array, the span count and gap on the default display, then waits for every
 * thumbnail and compares a sampled pixel with the same spot of the full asset. The second taps
 * cell 1 and checks the started intent's viewer class and position.
 */
package com.mivorio.dev224097.app385066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest {
  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static Collection<Object[]> grids() {
    // Each row: the home entry title, the asset folder, and the index array listing file names in
    // cell order.
    return Arrays.asList(new Object[][]{
        {"Circles", "Gallery65218", R.array.Gallery65218_photo_index_files},
        {"Triangles", "Gallery77180", R.array.Gallery77180_photo_index_files},
    });
  }

  private final String title;
  private final String gallery;
  private final int indexFiles;

  public GridTest(final String title, final String gallery, final int indexFiles) {
    this.title = title;
    this.gallery = gallery;
    this.indexFiles = indexFiles;
  }

  @Test
  public void eachCellShowsItsOwnThumbnail() throws Exception {
    final Activity grid = Screens.fromHome(title).get();
    final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
    final String[] files = grid.getResources().getStringArray(indexFiles);
    assertEquals(files.length, recycler.getAdapter().getItemCount());
    // The default 320x470 display: a third of the smaller side is 106 px, 320 / 106 rounds up to 4.
    assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    // 4 dp of spacing between two cells, at the default density of 1.
    assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());

    int previous = 0;
    for (int i = 0; i < files.length; i++) {
      final ImageView thumbnail = (ImageView) Screens.cell(grid, i).findViewById(R.id.thumbnail);
      // A drawable with a cleared tag means ImageLoadTask's onPostExecute has shown this cell's
      // image.
      Screens.await(() -> thumbnail.getDrawable() != null && thumbnail.getTag() == null);
      final Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
      // Mid-width and two thirds down scale to the same spot in thumbnail and original, so the two
      // samples are comparable.
      final int colour = shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 2 / 3);
      // substring(7) drops "Gallery": Gallery65218 gives Gallery65218/gallery_385066_224097_65218/
      // followed by the file name.
      final String asset = gallery + "/gallery_385066_224097_" + gallery.substring(7) + "/" + files[i];
      try (InputStream in = grid.getAssets().open(asset)) {
        final Bitmap photo = BitmapFactory.decodeStream(in);
        assertClose(photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 2 / 3), colour);
      }
      // Neighbouring cells must differ, so a thumbnail repeated into the next cell fails.
      assertNotEquals(previous, colour);
      previous = colour;
    }
  }

  private static void assertClose(final int expected, final int actual) {
    // Shifts 0, 8 and 16 take blue, green and red, and alpha is ignored: 0xff8040 against 0xf08848
    // passes, with differences 8, 8 and 15, all under 24.
    for (int shift = 0; shift <= 16; shift += 8) {
      assertTrue(String.format("%06x vs %06x", expected, actual),
          Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) < 24);
    }
  }

  @Test
  public void tappingACellOpensTheViewerAtThatPhoto() throws Exception {
    final Intent intent = Screens.started(Screens.tapCell(Screens.fromHome(title).get(), 1));
    // The viewer class is the gallery folder name plus _Content, in this package.
    assertEquals(getClass().getPackage().getName() + "." + gallery + "_Content", intent.getComponent().getClassName());
    // -1 as the default makes a missing extra fail.
    assertEquals(1, intent.getIntExtra("index_position", -1));
  }
}
