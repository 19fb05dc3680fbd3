/*
 * Lets the user publish a new activity or edit an existing one through a form, and posts the
 * result to the shared service endpoint. onCreate reads any existing values from the launching
 * Intent, shows a progress dialog and requests the activity type list. The shared request listener
 * fills the spinner from that reply and preselects the type matching the passed name or id. The
 * region comes back from a city picker through onActivityResult and the start time from a calendar
 * dialog, and both are stored in fields. The right-hand button calls is_null to validate and copy
 * the form into fields, then sends an add or update request whose reply the same listener handles.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mileno.Entity.ActivityType;
import com.mileno.Entity.Addr;
import com.mileno.R;
import com.mileno.Utils.CheckUtil;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyCalendarDialog;
import com.mileno.View.ToastView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseActivity extends BaseActivity
{   
	/**
	 * Holds this activity so the anonymous listeners and the inner adapter can pass it where a
	 * Context is needed.
	 */
	private Context		context	= this;
	private TextView			edittext1, edittext3;
	private EditText			edittext2, edittext4, edittext5;
	private List<Addr>	addrlist;
	private Spinner				spinner;
	private List<ActivityType>	atlist;
	private String		actype;
	private int			typeId;
	private String				key;
	private String		addr;
	private String		name;
	private String		time;
	private String		content;
	private ProgressDialog		dialog;
	private String		userId;
	/**
	 * Starts empty but is replaced in onCreate by the activityId extra, which may be null; every
	 * check uses TextUtils.isEmpty, so null and empty both mean publish mode and anything else
	 * means edit mode.
	 */
	private String		acid						= "";
	/**
	 * onCreate turns a missing type extra into "", so the equals call in the type-list handler
	 * never runs on null.
	 */
	private String		activityTypename			= "";
	private String		xiangxiaddr;
	MyCalendarDialog	mcd;
	/**
	 * Hour slots handed to MyCalendarDialog; the chosen entry comes back as the type argument and
	 * is appended to the picked date to form time.
	 */
	private String[]	alltimes					= new String[]
													{ "01:00",
													"02:00", "03:00", "04:00",
													"05:00", "06:00", "07:00",
													"08:00", "09:00", "10:00",
													"11:00", "12:00", "13:00",
													"14:00", "15:00", "16:00",
													"17:00", "18:00", "19:00",
													"20:00", "21:00", "22:00",
													"23:00", "00:00" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.releaseactivity);
		name = getIntent().getStringExtra("actid");
		time = getIntent().getStringExtra("bt");
		addr = getIntent().getStringExtra("addr");
		acid = getIntent().getStringExtra("activityId");
		// With no typeId extra, the default -1 is compared with each loaded type's id, so it
		// preselects only a type whose id is -1.
		typeId = getIntent().getIntExtra("typeId", -1);
		content = getIntent().getStringExtra("content");
		activityTypename = getIntent().getStringExtra("type") == null ? "" : getIntent().getStringExtra("type");
		xiangxiaddr = getIntent().getStringExtra("xiangxiaddr");
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		// InitView must run before the dialog calls below because it is what creates the
		// ProgressDialog.
		InitView();
		dialog.setMessage("正在获取活动类型");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// When Constants.isYITIJI returns true, every view in the dialog is resized to the
		// normal_typeface_size dimension; the same step is repeated before each later dialog show.
		if (Constants.isYITIJI(this))
		{
			Window w = dialog.getWindow();
			View view = w.getDecorView();
			FountSizeUtils.setViewFontSize(view,
					getResources().getDimension(R.dimen.normal_typeface_size));
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "viewActivityTypeList");
		map.put("userId", userId);
		map.put("key", key);
		// The reply comes back to the request listener under the action "viewActivityTypeList",
		// which dismisses this dialog and builds the spinner adapter.
		request(map);
		// Assigned last, and used by onTouchEvent to hide the keyboard.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only a down event hides the keyboard, and only when a focused view has a window token;
		// the event is still passed on to the superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 隐藏软键盘
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
			{
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	private void InitView()
	{
		dialog = new ProgressDialog(this);
		TextView title = (TextView) findViewById(R.id.title);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView right = (TextView) findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		// A non-empty activity id switches the button label and title to edit mode; the same test
		// later picks the prefill and the request action.
		if (!TextUtils.isEmpty(acid))
		{
			right.setText("修改");
			title.setText("修改活动");
		}
		else
		{
			right.setText("发布");
			title.setText("发布活动");
		}
		right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// is_null also copies name, actype, content and the detailed address from the
				// form, so the map below sends the values it checked.
				if (is_null())
				{
					ToastView.makeText(context, "请完善内容", 2000).show();
				}
				else
				{
					HashMap<String, String> map = new HashMap<String, String>();
					if (!TextUtils.isEmpty(acid))
					{
						Log.i("addr", addr);
						dialog.setMessage("正在修改");
						dialog.show();
						if (Constants.isYITIJI(ReleaseActivity.this))
						{
							Window w = dialog.getWindow();
							View view = w.getDecorView();
							FountSizeUtils.setViewFontSize(view, getResources()
									.getDimension(R.dimen.normal_typeface_size));
						}
						map.put("action", "updateActivity");
						map.put("activityId", acid);
					}
					else
					{
						dialog.setMessage("正在发布");
						dialog.show();
						if (Constants.isYITIJI(ReleaseActivity.this))
						{
							Window w = dialog.getWindow();
							View view = w.getDecorView();
							FountSizeUtils.setViewFontSize(view, getResources()
									.getDimension(R.dimen.normal_typeface_size));
						}
						map.put("action", "addActivity");
					}
					map.put("userId", userId);
					map.put("key", key);
					// Region and detail are joined with one space, e.g. addr "A B C" and detail
					// "Room 3" send "A B C Room 3".
					map.put("location", addr + " " + xiangxiaddr);
					// actype is the id of the spinner's selected item, as set by is_null just
					// before.
					map.put("typeId", actype);
					map.put("activityName", name);
					map.put("beginTime", time);
					map.put("content", content);
					request(map);
				}
			}
		});
		spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// The position indexes atlist directly because the adapter shows atlist in order;
				// the guard covers selection events fired before the list has loaded.
				if (atlist != null && atlist.size() > 0)
				{
					actype = atlist.get(arg2).getId() + "";
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				if (atlist != null && atlist.size() > 0)
				{
					actype = atlist.get(0).getId() + "";
				}
			}
		});
		edittext1 = (TextView) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		edittext3 = (TextView) findViewById(R.id.edittext3);
		edittext4 = (EditText) findViewById(R.id.edittext4);
		edittext5 = (EditText) findViewById(R.id.edittext5);
		// CheckUtil.checkLength is applied with 20 to the detailed address and the name, and
		// checkLengthAndTip with 499 to the content field.
		CheckUtil.checkLength(edittext5, 20);
		CheckUtil.checkLength(edittext2, 20);
		CheckUtil.checkLengthAndTip(edittext4, 499, this);
		// In edit mode the form is prefilled from the Intent extras read in onCreate.
		if (!TextUtils.isEmpty(acid))
		{
			edittext1.setText(addr);
			edittext2.setText(name);
			edittext3.setText(time);
			edittext4.setText(content);
			edittext5.setText(xiangxiaddr);
		}
		edittext1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Request code 4521 is matched in onActivityResult, which accepts the reply only
				// with result code 200.
				Intent intent = new Intent(context, CitySelectActivity.class);
				intent.putExtra("req", "pro");
				intent.putExtra("filtr", "full");
				startActivityForResult(intent, 4521);
			}
		});
		mcd = new MyCalendarDialog(context, alltimes);
		mcd.setCalendarItemClickListener(new MyCalendarDialog.CalendarItemClickListener()
		{
			@Override
			public void CalendarItem(int showyear, int showmonth, String day,
					String type)
			{
				// Year and month are concatenated as ints, so they get no zero padding; the result
				// is year-month-day followed by a space and the hour slot.
				time = showyear + "-" + showmonth + "-" + day + " " + type;
				edittext3.setText(time);
			}
			
		});
		edittext3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mcd.show(1);
			}
		});
	}
	
	/**
	 * Reads atlist on every call, so it must only be set after atlist is assigned; getView builds
	 * a new row each time without reusing convertView, and item ids are simply positions.
	 */
	public class ActivityTypeAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return atlist.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return atlist.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LinearLayout lin = new LinearLayout(context);
			lin.setPadding(10, 10, 10, 10);
			TextView textView = new TextView(context);
			textView.setText(atlist.get(position).getName());
			// Uses the pixel dimension small_typeface_size when Constants.isYITIJI is true,
			// otherwise 16sp.
			if (Constants.isYITIJI(ReleaseActivity.this))
			{
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.small_typeface_size));
			}
			else
			{
				textView.setTextSize(16);
			}
			lin.addView(textView);
			return lin;
		}
	}
	
	/**
	 * Returns true at the first missing value, in this order: addr, name, time, selected type,
	 * content, detailed address. On the way it overwrites name, actype and content with the form
	 * values. addr and time are checked as already stored by the picker callbacks or the Intent.
	 */
	public boolean is_null()
	{
		if (TextUtils.isEmpty(addr))
		{
			return true;
		}
		name = edittext2.getText().toString().trim();
		if (TextUtils.isEmpty(name))
		{
			return true;
		}
		if (TextUtils.isEmpty(time))
		{
			return true;
		}
		// no type selected while the type list has not been loaded
		ActivityType selected = (ActivityType) spinner.getSelectedItem();
		// The spinner has no selected item until the type list reply has set an adapter.
		if (selected == null)
		{
			return true;
		}
		actype = selected.getId() + "";
		if (TextUtils.isEmpty(actype))
		{
			return true;
		}
		content = edittext4.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			return true;
		}
		String detai = edittext5.getText().toString().trim();
		if (TextUtils.isEmpty(detai))
		{
			return true;
		}
		// The region from the city picker and the detailed text are sent together as "location".
		xiangxiaddr = detai;
		return false;
		
	}
	
	/**
	 * Set at the end of onCreate and used only by onTouchEvent.
	 */
	InputMethodManager			manager;
	
	/**
	 * Dispatches on the action name passed back as reques, and dismisses the progress dialog first
	 * for every successful reply.
	 */
	private HttpUtils.RequestListener	request	= new HttpUtils.RequestListener()
												{
													@SuppressWarnings("deprecation")
													@Override
													public void RequestSuccess(String reques,
															JSONObject json)
															throws JSONException
													{
														Log.i("request", json.toString());
														dialog.dismiss();
														if (reques.equals("updateActivity"))
														{
															if ("success".equals(json
																	.getString("result")))
															{
																ToastView.makeText(context, "活动修改成功!",
																		2000).show();
																// Result code 120 tells the caller an edit
																// succeeded; a publish finishes without setting a
																// result.
																setResult(120);
																finish();
															}
															else
															{
																ToastView.makeText(context,
																		"活动修改失败，"
																				+ json.getString("errMsg"),
																		2000).show();
															}
														}
														else if (reques.equals("addActivity"))
														{
															if ("success".equals(json
																	.getString("result")))
															{
																ToastView.makeText(context, "活动发布成功!",
																		2000).show();
																finish();
															}
															else
															{
																ToastView.makeText(context,
																		"活动发布失败,"
																				+ json.getString("errMsg"),
																		2000).show();
															}
														}
														else if (reques.equals("viewActivityTypeList"))
														{
															// The data string is parsed with fastjson into
															// ActivityType objects, and the adapter is attached
															// before any selection is made.
															atlist = JSON.parseArray(json
																	.getString("data"),
																	ActivityType.class);
															spinner.setAdapter(new ActivityTypeAdapter());
															Log.i("typesize",
																	atlist.size() + ",");
															for (int i = 0; i < atlist.size(); i++)
															{
																Log.i("atlist.get(i).getId()",
																		atlist.get(i).getName()
																				+ "");
																// The name and the id are both compared for each
																// entry; if they match different entries, the one
																// later in the list wins because its setSelection
																// runs last.
																if (activityTypename.equals(atlist
																		.get(i)
																		.getName()))
																{
																	spinner.setSelection(i);
																}
																if (typeId == atlist.get(i).getId())
																{
																	spinner.setSelection(i);
																}
															}
														}
													}
													
													@Override
													public void RequestError(String reques,
															String error)
													{
														// On error the dialog is dismissed and the error is
														// only logged; the user sees no message.
														dialog.dismiss();
														Log.e("reques", error);
													}
												};
	
	public void request(HashMap<String, String> map)
	{
		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map,
				request);
	}
	
	private String	proname, cityname, segname;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Only a reply from the city picker with result code 200 updates the region; any other
		// result leaves addr unchanged.
		if (requestCode == 4521 && resultCode == 200)
		{
			proname = data.getStringExtra("province");
			cityname = data.getStringExtra("city");
			segname = data.getStringExtra("district");
			// Null or literal "null" parts become empty but both separators stay, e.g. province
			// "P", city "null" and district null give "P  ".
			addr = (proname == null || "null".equals(proname) ? "" : proname) + " "
					+ (cityname == null || "null".equals(cityname) ? "" : cityname)
					+ " "
					+ (segname == null || "null".equals(segname) ? "" : segname);
			edittext1.setText(addr);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
