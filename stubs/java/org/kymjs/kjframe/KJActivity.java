// Stand-in for the KJFrameForAndroid app framework's KJActivity, which no registry serves:
// setRootView, then @BindView injection (click = true wires widgetClick), then initData and initWidget.
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;

public abstract class KJActivity extends Activity implements View.OnClickListener {

	public Activity aty;

	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		setRootView();
		bindViews();
		initData();
		initWidget();
	}

	private void bindViews() {
		for (Class<?> c = getClass(); c != KJActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = findViewById(bind.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (bind.click() && view != null) {
					view.setOnClickListener(this);
				}
			}
		}
	}
}
