/*
 * Builds a ListView, posts to the API's /{collection}/chapter and fills the list when the reply
 * arrives; a tap on a row starts ResultActivity with that row's detailid and this fragment's
 * typeId. The works list is shared by the network callback, which fills it off the main thread,
 * and by the click listener, which reads it by row position. Fragment2 and Fragment3 reuse all of
 * this through the protected constructor and change only the type and the path segment.
 */
package com.selnetor.tsy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selnetor.tsy.activity.ResultActivity;
import com.selnetor.tsy.util.OkhttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the Tang poems (typeId 1), and for Fragment2 and Fragment3 the Song ci and Yuan qu; a tap on
 * a work opens it in ResultActivity.
 */
public class Fragment1 extends Fragment {

	/**
	 * Sent to ResultActivity as the "typeId" extra: 1 here, and 2 and 3 from the subclasses.
	 */
	private final int typeId;
	private final String collection;

	public Fragment1() {
		this(1, "tangshi");
	}

	protected Fragment1(int typeId, String collection) {
		this.typeId = typeId;
		this.collection = collection;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Activity activity = requireActivity();
		final ListView listView = new ListView(activity);
		// One map per row, keyed detailid, title and author; a row's position equals its index
		// here, which the click listener relies on.
		final ArrayList<HashMap<String, Object>> works = new ArrayList<HashMap<String, Object>>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ResultActivity.class);
				// Unboxes the detailid that onResponse stored as an Integer.
				intent.putExtra("Detailid", (Integer) works.get(position).get("detailid"));
				intent.putExtra("typeId", typeId);
				startActivity(intent);
			}
		});
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("appkey", "YOUR_APPKEY");
		// The request runs asynchronously, so the view is returned empty and filled later;
		// OkhttpUtil swaps the host when api.host is set.
		OkhttpUtil.sendPostUrl("https://api.jisuapi.com/" + collection + "/chapter", builder, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// OkHttp callbacks run off the main thread, so the toast is posted to the UI
				// thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "网络开小差了，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					JSONObject json = new JSONObject(response.body().string());
					// A nonzero status ends here with a log line under tag jso, and the list stays
					// empty.
					if (json.getInt("status") != 0) {
						Log.d("jso", json.getString("msg"));
						return;
					}
					JSONArray result = json.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject work = result.getJSONObject(i);
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("detailid", work.getInt("detailid"));
						item.put("title", work.getString("title"));
						item.put("author", work.getString("author"));
						works.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// The adapter is attached only after every row is parsed, so the list appears all
				// at once; a parse error returns before this point and shows nothing.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.setAdapter(new SimpleAdapter(activity, works, android.R.layout.simple_list_item_2,
								new String[] { "title", "author" }, new int[] { android.R.id.text1, android.R.id.text2 }));
					}
				});
			}
		});
		return listView;
	}
}
