/*
 * For every place in Place.all(), shares the photo through each route the screen offers and checks
 * the result: a chooser wrapping an image/jpeg ACTION_SEND whose stream is the provider URI of the
 * place's asset, and whose content, read back through the resolver, equals the asset byte for
 * byte.
 */
package com.mivorio.dev224097.app385066;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.io.InputStream;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest {
  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static Collection<Object[]> places() {
    return Place.all();
  }

  private final Place place;

  public ShareTest(final Place place) {
    this.place = place;
  }

  @After
  public void tearDown() throws Exception {
    Screens.tearDownGlide();
  }

  @Test
  public void sharingSendsTheStreamThatTheProviderServes() throws Exception {
    final Activity screen = place.open();
    for (int way = 0; way < place.ways(); way++) {
      // 3 is the share group in the long-press menus and R.id.share the options item; act must
      // report the choice as handled.
      assertTrue(place.act(screen, way, 3, R.id.share));
      // started() consumes this intent, so the second way checks its own.
      final Intent chooser = Screens.started(screen);
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, send.getAction());
      assertEquals("image/jpeg", send.getType());
      final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
      assertEquals("content://com.mivorio.dev224097.app385066.provider.FileAssetProvider/" + place.asset, stream.toString());
      try (InputStream shared = screen.getContentResolver().openInputStream(stream);
           InputStream asset = screen.getAssets().open(place.asset)) {
        assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
      }
    }
  }
}
