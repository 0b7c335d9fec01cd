/*
 * Builds and at once shows a long toast whose custom view has a layout and icon chosen by the type
 * string, matched ignoring case against success, error, info and warn. Callers only construct the
 * object, and nothing else is needed to display it.
 */
package com.miradex.teetimes;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {

		View toastView;
		/**
		 * This toast's inflater, from the context it was built with.
		 */
		LayoutInflater l_Inflater;
		ImageView imageView;
		TextView textView;
		Context context;

       public CustomToast(Context _context,String type,String msg) {

      	 l_Inflater = LayoutInflater.from(_context);
      	 context=_context;
          
       	// Only these four types assign toastView; any other value leaves it null when it reaches
       	// setView below.
       	if(type.equalsIgnoreCase("success")){
		   
		toastView = l_Inflater.inflate(R.layout.toast_success, null);	 
		// The toast shows the toastLayout child found inside the inflated layout, not the inflated
		// root.
		toastView = toastView.findViewById(R.id.toastLayout);        
		imageView = (ImageView) toastView.findViewById(R.id.image);
		textView = (TextView) toastView.findViewById(R.id.text);   
		imageView.setImageResource(R.drawable.success1);
		textView.setText(msg);
       }else if(type.equalsIgnoreCase("error")) {
		toastView = l_Inflater.inflate(R.layout.toast_error, null);	 
		toastView = toastView.findViewById(R.id.toastLayout);        
		imageView = (ImageView) toastView.findViewById(R.id.image);
		textView = (TextView) toastView.findViewById(R.id.text);   
		imageView.setImageResource(R.drawable.error);
		textView.setText(msg);
       }else if(type.equalsIgnoreCase("info")) {
		toastView = l_Inflater.inflate(R.layout.toast_info, null);	 
		toastView = toastView.findViewById(R.id.toastLayout);        
		imageView = (ImageView) toastView.findViewById(R.id.image);
		textView = (TextView) toastView.findViewById(R.id.text);   
		imageView.setImageResource(R.drawable.info);
		textView.setText(msg);
       }else if(type.equalsIgnoreCase("warn")) {
		toastView = l_Inflater.inflate(R.layout.toast_warn, null);	 
		toastView = toastView.findViewById(R.id.toastLayout);        
		imageView = (ImageView) toastView.findViewById(R.id.image);
		textView = (TextView) toastView.findViewById(R.id.text);   
		imageView.setImageResource(R.drawable.warn);
		textView.setText(msg);
       
       }
          Toast toast = new Toast(context);
		  // Only horizontal centering is requested, with no vertical gravity, and both offsets are
		  // 0.
		  toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		  toast.setDuration(Toast.LENGTH_LONG);
		  toast.setView(toastView);
		toast.show();
		  
       }


}
