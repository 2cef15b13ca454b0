package com.meldeNex.rsparkleD;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: `mvn -B test -Dtest=StartApp`. It starts the
 * launcher activity, lets the thumbnails load, prints what the screen holds and writes
 * target/screen.png. Surefire's default patterns leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Starts the activity that the manifest names as launcher, as the host does. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main looper until the image view has a picture, or a few seconds are over. */
    static ImageView awaitImage(final ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return view;
    }

    /** The grid of the launcher activity once every tile has its thumbnail. */
    static RecyclerView awaitThumbnails(final Activity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        for (int i = 0; i < grid.getChildCount(); i++)
            awaitImage(grid.getChildAt(i).findViewById(R.id.thumbnail));
        return grid;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        RecyclerView grid = awaitThumbnails(activity);
        System.out.println("activity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        System.out.println("tiles: " + grid.getChildCount() + " of " + grid.getAdapter().getItemCount()
                + ", columns: " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
