package com.allevan.android.goevent.modules.googlemap.friends.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.modules.googlemap.friends.model.Friend;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.bime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsAdapterTest {

	@Test
	public void aListWithoutLocatedFriendsShowsTheEmptyViewAsItsOnlyRow() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView empty = new TextView(a);
		ListView parent = new ListView(a);
		FriendsAdapter adapter = new FriendsAdapter(a, new ArrayList<Friend>(), empty);
		assertEquals(1, adapter.getCount());
		assertTrue(adapter.isEmpty());
		assertSame(empty, adapter.getView(0, null, parent));

		Friend bob = new Friend("k1", "Bob", new LatLng(1, 2), "http://localhost/b.png", new Date());
		adapter.setItems(new ArrayList<Friend>(Arrays.asList(bob)));
		assertEquals(1, adapter.getCount());
		assertFalse(adapter.isEmpty());
		View cell = adapter.getView(0, empty, parent);
		assertEquals("Bob", ((TextView) cell.findViewById(R.id.ff_cell_name)).getText().toString());

		adapter.clear();
		assertTrue(adapter.isEmpty());
		assertSame(empty, adapter.getView(0, cell, parent));
	}
}
