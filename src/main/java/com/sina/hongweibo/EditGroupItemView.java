package com.sina.hongweibo;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.hongweibo.group.DeleteGroupCommand;
import com.sina.hongweibo.group.EditGroupCommand;

/**
 * A group name being edited; renaming makes an edit command, the icon deletes the group.
 */
class EditGroupItemView extends LinearLayout implements TextWatcher, View.OnClickListener {
	final EditGroupActivity activity;
	final GroupItemHolder holder;
	/** The name the group had when loaded. */
	String text;

	EditGroupItemView(EditGroupActivity activity, Context context, GroupItemHolder holder) {
		super(context);
		this.activity = activity;
		this.holder = holder;
		activity.layoutInflater.inflate(R.layout.list_item_group, this);
		text = holder.member != null ? holder.member.title : "";
		EditText name = (EditText) findViewById(R.id.appText);
		name.setText(text);
		name.addTextChangedListener(this);
		ImageView icon = (ImageView) findViewById(R.id.icon);
		icon.setBackgroundDrawable(activity.themeManager.getDrawable(R.drawable.delete_icon));
		icon.setOnClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		String name = s.toString().trim();
		if (holder.data == null && holder.member != null) {
			holder.data = new EditGroupCommand(activity, holder.member.groupId, name);
		} else if (holder.data != null) {
			holder.data.setGroupName(name);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		if (holder.member != null) {
			holder.data = new DeleteGroupCommand(activity, holder.member.groupId);
		} else {
			activity.groupItems.remove(holder);
		}
		activity.groupContainer.removeView(this);
		// below the limit again: the add row comes back
		if (activity.groupLimitReached) {
			activity.groupContainer.removeViewAt(activity.groupContainer.getChildCount() - 1);
			activity.groupContainer.addView(activity.createAddView());
			activity.groupLimitReached = false;
		}
	}
}
