// Replacement for the flow-layout library's TagFlowLayout: shows an adapter's items as checkable tags in rows; a tap toggles the tag and reports it.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener listener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /** Replaces all tags with one per adapter item; items the adapter selects start checked. */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.data.size(); i++) {
            final int position = i;
            final View view = adapter.getView(this, i, adapter.data.get(i));
            MarginLayoutParams lp = view.getLayoutParams() instanceof MarginLayoutParams
                    ? (MarginLayoutParams) view.getLayoutParams() : (MarginLayoutParams) generateDefaultLayoutParams();
            final TagView tag = new TagView(getContext());
            view.setDuplicateParentStateEnabled(true);
            tag.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tag.setChecked(adapter.setSelected(i, adapter.data.get(i)));
            tag.setOnClickListener(v -> {
                // Every tap toggles here, with no cap on how many tags are checked, whereas the
                // library's TagFlowLayout limits checked tags by its max_select setting, and with
                // a limit of 1 it moves the check to the tapped tag.
                tag.toggle();
                if (listener != null) listener.onTagClick(view, position, TagFlowLayout.this);
            });
            addView(tag, new MarginLayoutParams(lp));
        }
    }

    /** Holds one tag view; its checked state reaches the tag view as state_checked. */
    public static class TagView extends FrameLayout implements Checkable {
        private boolean checked;

        public TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            return checked ? mergeDrawableStates(state, new int[]{android.R.attr.state_checked}) : state;
        }
    }
}
