/*
 * Runs the app's launcher activity under Robolectric from a plain main method and prints the text
 * its first screen shows. main hands Launcher or PictureLauncher to JUnitCore, prints each
 * failure's trace and turns the outcome into the exit code. launch finds the launcher activity
 * from the package's launch intent, waits until a list on screen holds items, then lays the window
 * out at 1080×1920. It walks the window with print, and the optional PNG uses that same size.
 */
package com.zenterix.kidsmusic.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.kidsmusic.Host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric stands in for the device. This example does the launcher's part: it starts
 * the stand-in server, launches the app's launcher activity and prints what the screen shows; with
 * -Dexample.png=FILE it also saves a picture of the screen (Robolectric's native graphics).
 */
public class StartExample {

    public static void main(String[] args) {
        String png = System.getProperty("example.png", "");
        // An empty or missing example.png selects Launcher; any other value selects
        // PictureLauncher, which differs only in its graphics mode.
        Result result = new JUnitCore().run(png.isEmpty() ? Launcher.class : PictureLauncher.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {
        @Test
        public void launch() throws Exception {
            Host.start();
            Context context = RuntimeEnvironment.getApplication();
            // The activity is taken from the package's launch intent rather than named here, so
            // the example starts whichever activity the manifest marks as launcher.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            View screen = activity.getWindow().getDecorView();
            // Waits until some RecyclerView in the window has an adapter with at least one item,
            // so the print below sees loaded content rather than an empty screen.
            Host.waitFor(() -> firstList(screen));
            // Measuring and laying out at exactly 1080×1920 gives the window the size that print's
            // horizontal bound and the bitmap both assume.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            print(screen);
            String png = System.getProperty("example.png", "");
            // Only reached under PictureLauncher, whose native graphics mode makes the canvas
            // below receive real pixels.
            if (!png.isEmpty()) {
                Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + png);
            }
        }
    }

    /**
     * NATIVE graphics mode makes drawing onto a Bitmap produce real pixels; the inherited launch
     * test is otherwise unchanged.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class PictureLauncher extends Launcher {
    }

    /**
     * Depth-first search that returns true at the first RecyclerView with items. A RecyclerView
     * that is empty or has no adapter ends its branch with false, so lists nested inside it are
     * not searched.
     */
    private static boolean firstList(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (firstList(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /**
     * Prints the text of shown TextViews in tree order and, for a bottom navigation bar, its menu
     * titles in brackets.
     */
    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) return;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only text whose left edge lies between 0 and 1079 is printed, so views moved out
        // sideways, such as a pager page at x = 1080 or x = -1080, stay out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && at[0] >= 0 && at[0] < 1080) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof BottomNavigationView) {
            Menu menu = ((BottomNavigationView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) System.out.println("[" + menu.getItem(i).getTitle() + "]");
            // Returns without visiting the bar's children, so each tab title is printed once, from
            // the menu.
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
