/*
 * Shows a two-level feedback list: parent rows (type 0) carry a feedback title, can be swiped to
 * reveal a delete action and tapped to expand or collapse their replies, and reply rows (type 1)
 * carry a reply text. The constructor registers one layout per type, and convert reads the type
 * back from the holder to choose the binding. Swiping works only while a parent is collapsed, and
 * a parent marked opened shows no hook icon and gets no tap handler here.
 */
package com.dralerex.bodivis.android.module_mine.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.lib_common.widget.SwipeItemLayout;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.entity.ParentItem;
import com.dralerex.bodivis.android.module_mine.entity.ChildItem;

import java.util.List;

public class FeedBackListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,
    BaseViewHolder> {

    public static final int TYPE_PARENT = 0;
    public static final int TYPE_REPLY = 1;

    /**
     * Holds the hook icon of the most recently bound parent row only, reassigned on each parent
     * bind.
     */
    private ImageView hookImageView;

    public FeedBackListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_PARENT, R.layout.item_feedback_parent_layout);
        addItemType(TYPE_REPLY, R.layout.item_feedback_reply_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_PARENT:
                // The cast relies on every TYPE_PARENT item being a ParentItem; a mismatched type
                // and class would throw here.
                final ParentItem parentItem = (ParentItem) item;
                holder.setText(R.id.feedback_parent_content_tv, parentItem.getTitle());
                // Taps on the delete text reach the adapter's child-click listener rather than the
                // row's own click handler.
                holder.addOnClickListener(R.id.item_feedback_delete_tv);

                SwipeItemLayout swipeLayout = holder.itemView
                    .findViewById(R.id.item_feedback_list_layout);

                hookImageView = holder.getView(R.id.is_feedback_img);
                if (parentItem.isExpanded()) {
                    // An expanded parent is also closed, so a swipe left open before expanding
                    // snaps shut.
                    swipeLayout.setSwipeEnable(false);
                    swipeLayout.close();
                } else {
                    swipeLayout.setSwipeEnable(true);
                }

                if (!parentItem.isOpened()) {
                    holder.setVisible(R.id.is_feedback_img, true);
                    GlideUtils.loadResourceNoCache(R.drawable.me_feedback_icon_hook,
                        hookImageView);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Position is read at click time, not bind time, so it stays correct
                            // after rows above shift, for example when another parent expands.
                            int pos = holder.getAdapterPosition();
                            if (parentItem.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                    });
                } else {
                    // INVISIBLE keeps the icon's space, so the title lines up with unopened rows.
                    hookImageView.setVisibility(View.INVISIBLE);

                }

                break;
            case TYPE_REPLY:
                final ChildItem childItem = (ChildItem) item;
                holder.setText(R.id.feedback_reply_content_tv, childItem.getTitle());
                RoundTextView roundTextView = holder.itemView
                    .findViewById(R.id.feedback_item_prompt_rtv);
                View lineView = holder.itemView.findViewById(R.id.feedback_item_prompt_line);
                // Only the first reply under a parent, position 0, shows the prompt label and
                // divider; later replies remove both with GONE.
                if (childItem.getPosition() == 0) {
                    roundTextView.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    roundTextView.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

}
