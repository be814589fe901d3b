/*
 * Wraps a ProgressDialogView in a dialog window with no title and no dimming. The constructors
 * only record an optional background, ring drawable, text color, message and orientation. onCreate
 * fills any field left at 0 or null with a default resource looked up by name through GrRUtil,
 * then builds the view once, so these values must be set before the first show. show() adds the
 * window while it is unfocusable, lets ScreenUtils hide the bottom menu, then makes the window
 * focusable again.
 */
package com.solsavio.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.ScreenUtils;
import com.solsavio.sdk.widget.ProgressDialogView;

public class GrProgressDialog extends Dialog {
	/**
	 * Kept for onCreate, which resolves the default message string through it.
	 */
	private Context context;
	private int background;
	private String message;
	private int textColor;
	private int progress;
	/**
	 * Defaults to the horizontal layout; only the seven- and six-argument constructors change it.
	 */
	private boolean isHorizontal=true;
	public GrProgressDialog(Context context) {
		super(context);
		this.context=context;
	    Window window = getWindow();
		// This has to run before any content is set, which is why it sits in the constructor
		// rather than in onCreate.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = window.getAttributes();
		// Edits the attributes object returned by getAttributes; 0.95 leaves the window slightly
		// translucent.
		params.alpha = 0.95f;
		// A value of 0 under the FLAG_DIM_BEHIND mask clears that flag, so the screen behind is
		// not darkened.
		window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	public GrProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		 Window window = getWindow();
		 window.requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = window.getAttributes();
		window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.alpha = 0.95f;
	}
	public GrProgressDialog(Context context, int theme,String message) {
		super(context, theme);
		this.context=context;
		 Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		 WindowManager.LayoutParams params = window.getAttributes();
		window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.alpha = 0.95f;
		this.message=message;
	}
	public GrProgressDialog(Context context, int theme,String message,int background,int progress,int textColor,boolean isHorizontal) {
		super(context, theme);
		this.context=context;
		 Window window = getWindow();
		 window.requestFeature(Window.FEATURE_NO_TITLE);
		  WindowManager.LayoutParams params = window.getAttributes();
		window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.alpha = 0.95f;
		this.message=message;
		this.background=background;
		this.progress=progress;
		this.textColor=textColor;
		this.isHorizontal =isHorizontal;
	}
	public GrProgressDialog(Context context, int theme,String message,int background,int progress,boolean isHorizontal) {
		super(context, theme);
		this.context=context;
		 Window window = getWindow();
		 window.requestFeature(Window.FEATURE_NO_TITLE);
		   WindowManager.LayoutParams params = window.getAttributes();
		window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.alpha = 0.95f;
		this.message=message;
		this.background=background;
		this.progress=progress;
		this.isHorizontal=isHorizontal;
	}
	public GrProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero means not supplied, so resource id 0 always falls back to the named default.
		if(background==0){
			background=GrRUtil.drawable("gr_progress_black");
		}
		 if(textColor==0){
			 textColor=GrRUtil.color("gr_progress_text");
         }
		if(progress==0){
			progress =GrRUtil.drawable("gr_progress_black_ring");
		}
		if(message==null){
			message=context.getString(GrRUtil.string("gr_progress_wait"));
		}
		// The view is built only here, so later changes to the fields do not reach a view that
		// already exists.
		ProgressDialogView dialogView=new ProgressDialogView(getContext(), background, progress, message, textColor, isHorizontal);
		this.setContentView(dialogView);
		this.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Takes effect only if called before onCreate builds the view; after that the shown text stays
	 * the same.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public void show() {
		// The window is added while unfocusable and the bottom menu is then hidden; clearing the
		// flag afterwards lets the dialog receive input such as the back key.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.show();
		ScreenUtils.hideBottomUIMenu(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
}
