/*
 * Boots the app under Robolectric as a manual run rather than an assertion test. It optionally
 * loads a seed SQL file into the app database, starts the main activity and optionally follows one
 * link the way a user tap would. Activities started inside the app's package are built in turn
 * with their intents, while the first one aimed elsewhere is only printed. settle gives loaders
 * time between steps, and the report lists the visible fragments, the visible texts and a PNG of
 * the decor view.
 */
package com.allevan.android.goevent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.database.DatabaseHelper;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.goevent.root.mobile.MenuListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import net.bime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: mvn test -Dtest=AppRunner [-Dseed=FILE.sql] [-Dlink=TYPE[/PARAM]]. The seed stands
 * in for the content server's sync; the link is opened as a left-menu tap. Prints the screen shown
 * and saves its screenshot under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRunner {

	@Test
	public void run() throws Exception {
		// An empty property, the default, skips seeding; the seed runs before the activity exists,
		// so its first loads see the rows.
		String seed = System.getProperty("seed", "");
		if (!seed.isEmpty())
			runSql(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase(),
					new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));

		// setup drives the activity through create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(GOMainMobileActivity.class).setup().get();
		settle();

		String link = System.getProperty("link", "");
		if (!link.isEmpty()) {
			// A left-menu cell carries its link as its tag, so clicking it goes through
			// FeatureClickListener; a link with no cell is sent straight to onFeatureClicked.
			View cell = activity.findViewById(R.id.menu_frame).findViewWithTag(link);
			if (cell != null)
				cell.performClick();
			else
				((MenuListener) activity).onFeatureClicked(link);
			settle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Follows only explicit intents to classes in the app's package, building each started
			// activity with its intent; an implicit intent or one for another package ends the
			// chain.
			while (next != null && next.getComponent() != null
					&& next.getComponent().getClassName().startsWith("com.allevan.android.goevent.")) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				settle();
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next != null)
				System.out.println("Started outside the app: " + next + " " + next.getData());
		}

		System.out.println("Activity: " + activity.getClass().getName());
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			// Lists fragments that are added, not hidden, and either have no view or have a view
			// actually on screen.
			if (fragment.isAdded() && !fragment.isHidden() && (fragment.getView() == null || fragment.getView().isShown()))
				System.out.println("Fragment: " + fragment.getClass().getName());
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("Texts:");
		printTexts(decor);
		System.out.println("Screenshot: " + screenshot(decor, activity.getClass().getSimpleName()));
	}

	/** Runs posted work until background loaders have delivered. */
	private static void settle() throws InterruptedException {
		// 30 rounds of 50 ms, both on the looper's clock and in real time, about 1.5 seconds each
		// way: the sleep lets work on other threads finish, and the idling delivers what they
		// posted back.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** Runs each statement; statements end with ';' outside quotes, "--" starts a comment line. */
	static void runSql(SQLiteDatabase db, String sql) {
		// Quote tracking toggles on every apostrophe, so a doubled one inside a string cancels
		// out. In INSERT INTO t VALUES ('a;b'); the inner semicolon is kept and only the last one
		// ends the statement.
		StringBuilder statement = new StringBuilder();
		boolean quoted = false;
		for (String line : sql.split("\n")) {
			// Only whole lines starting with -- outside a string are skipped; a trailing --
			// comment stays in the statement.
			if (!quoted && line.trim().startsWith("--"))
				continue;
			// The newline dropped by split is put back, so words on separate lines stay apart.
			for (char c : (line + "\n").toCharArray()) {
				if (c == '\'')
					quoted = !quoted;
				if (c == ';' && !quoted) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				} else
					statement.append(c);
			}
		}
		// A last statement without a closing semicolon still runs, unless it is only whitespace.
		if (statement.toString().trim().length() > 0)
			db.execSQL(statement.toString());
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so the walk stops there.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		else if (view.getContentDescription() != null && view.getContentDescription().length() > 0)
			System.out.println("  [" + view.getContentDescription() + "]");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
		}
	}

	private static String screenshot(View decor, String name) throws Exception {
		// The decor must have been laid out: a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Named after the activity class, so a later run on the same screen overwrites the file;
		// the path is relative to the working directory.
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}
}
