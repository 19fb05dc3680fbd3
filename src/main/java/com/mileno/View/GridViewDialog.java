/*
 * Shows an AlertDialog that lists strings in a three-column grid and reports the chosen one.
 * Tapping a cell records its text and position in fields. The OK button passes those values and
 * the whole array to the OnselectListener given to init. The font size and the dialog's size
 * depend on Constants.isYITIJI, and the size is set after the dialog is shown.
 */
package com.mileno.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.MyWindowsManage;

import java.util.List;

/**
 * 
 * 以gridview 视图显示的选择对话框
 *  
 *
 */
public class GridViewDialog {

	private GridView gv;
	/**
	 * The last tapped text and position; if OK is pressed before any tap they are "" and -1. They
	 * are fields, so they carry over when the same instance shows another dialog.
	 */
	private String string="";
	private int selectposition=-1;
	public interface  OnselectListener{
		public void Onselect(String str,int p,String[] strself);
	}
	public OnselectListener l;
	
	Context context;
	public GridViewDialog(Context ct)
	{
		this.context=ct;
	}
	/**
	 * Copies the list into an array and builds the same dialog as the array overload.
	 */
	public void  init(List<String> str, String title, OnselectListener l)
	{
		this.l=l;
		initdialog(str.toArray(new String[str.size()]), title);
	}
	public void init(String[] str, String title, OnselectListener l)
	{
		this.l=l;
		initdialog(str, title);
	}
	/**
	 * Builds, shows and returns the dialog in one call; the listener is read when OK is clicked.
	 */
	public AlertDialog initdialog(final String[] str,String title)
	{
		AlertDialog.Builder alert=new AlertDialog.Builder(context);
		alert.setTitle(title);
		gv=new GridView(context);
		gv.setNumColumns(3);
		gv.setSelector(R.color.theme_color);
		gv.setSelected(true);
		gv.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		// Each item's id is its position; getView builds a new centred layout on every call rather
		// than reusing convertView.
		gv.setAdapter(new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return str[position];
			}
			
			@Override
			public int getCount() {
				return str.length;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout lin=new LinearLayout(context);//使用linerlayout  将其居中
				lin.setPadding(20, 10, 20, 10);
				lin.setGravity(Gravity.CENTER);
				 
				TextView textview=new TextView(context);
				textview.setText(str[position]);
				//根据一体机来判断字体大小
				if(Constants.isYITIJI(context)){
					textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_typeface_size));
				}else{
					textview.setTextSize(20);
				}
				lin.addView(textview);
				return lin;
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				string=str[position];
				selectposition=position;
				
			}
		});
		alert.setView(gv);
		// OK reports the last tap. Tapping a cell alone never calls the listener.
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				l.Onselect(string, selectposition,str);
				
			}
		});
		// Cancel closes the dialog without calling the listener.
		alert.setNegativeButton("取消", null);
		alert.create();
		// Window attributes are changed after show(), once the window exists.
		AlertDialog alertdialog=alert.show();
		Window win = alertdialog.getWindow();
		View view = win.getDecorView();
	       /* 根据设备调整字体大小及对话框的宽高*/
		if(Constants.isYITIJI(context)){
			FountSizeUtils.setViewFontSize(view,context.getResources().getDimension(R.dimen.small_typeface_size));
			WindowManager.LayoutParams layout = win.getAttributes();  
			layout.width = MyWindowsManage.getWidth(context)-300;  
			layout.height =MyWindowsManage.getHeight(context)-300;  
		    win.setAttributes(layout); 
		}else{
			FountSizeUtils.setViewFontSize(view,16);
			WindowManager.LayoutParams layout = win.getAttributes();  
			layout.width = MyWindowsManage.getWidth(context)-100;  
			layout.height =MyWindowsManage.getHeight(context)-100;  
		    win.setAttributes(layout); 
		}
		return alertdialog;
	}

}
