/* Stand-in for Google Maps (com.google.android.gms.maps): a plain in-memory map that keeps its markers, overlays and camera and draws no map. */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Shows a plain grey area in place of the map; its GoogleMap learns the area's size. */
public class MapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new MapView(getActivity(), getMap(getActivity()));
		view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
		return view;
	}

	private GoogleMap getMap(Context context) {
		if (map == null) {
			map = new GoogleMap(context.getApplicationContext());
		}
		return map;
	}

	/** Hands the map to the callback on the main thread once the fragment is attached. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A fragment that is not attached when this runs never gets the callback, whereas
				// Google Maps holds it until the map is ready.
				if (getActivity() != null) {
					callback.onMapReady(getMap(getActivity()));
				}
			}
		});
	}

	private static final class MapView extends View {

		private final GoogleMap map;

		MapView(Context context, GoogleMap map) {
			super(context);
			this.map = map;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			map.setSize(w, h);
		}
	}
}
