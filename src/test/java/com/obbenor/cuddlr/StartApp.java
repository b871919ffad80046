/*
 * Lays the launcher's decor view out at a fixed 480 by 800 pixels, prints the text of what lies on
 * screen and draws the same view into a bitmap of that size; the 480 checked in printText has to
 * match this width.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the device would: creates the application and the launcher activity, prints the
 * screen's visible text and writes a picture of it to target/screen.png. Run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(FUXActivity.class).setup().get();
        View screen = launcher.getWindow().getDecorView();
        // EXACTLY specs give the view this size whatever its content, and draw needs both measure
        // and layout done first.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        printText(screen);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }

    private static void printText(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view that is hidden or starts outside the 480 px width is skipped together with all
        // its children, so pager pages laid out at x 480 and beyond are not printed.
        if (!view.isShown() || at[0] < 0 || at[0] >= 480) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
