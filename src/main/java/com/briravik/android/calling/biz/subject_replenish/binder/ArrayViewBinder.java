/*
 * Renders a form field whose value is a list of child fields grouped by group id, using a nested
 * MultiTypeAdapter that routes the children the same way the activity does. onBindViewHolder
 * builds a new row list from the item's childField list, fills in missing group ids, and wires the
 * add and reduce buttons to that list. Adding copies every template in childFieldView into a new
 * group and appends the copies to both the row list and childField. Reducing drops one group's
 * worth of items from the end of both lists and asks the activity to save.
 */
package com.briravik.android.calling.biz.subject_replenish.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.drakeet.multitype.ItemViewDelegate;
import com.drakeet.multitype.JavaClassLinker;
import com.drakeet.multitype.MultiTypeAdapter;
import com.briravik.android.calling.R;
import com.briravik.android.calling.biz.subject_replenish.SubjectReplenishActivity;
import com.briravik.android.calling.biz.subject_replenish.response.ReplenishFormItem;
import com.briravik.android.calling.biz.subject_replenish.utils.BeanPropertiesUtil;
import com.briravik.android.calling.databinding.ItemReplenishArrayViewBinding;
import com.briravik.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a field made of repeated groups of child fields in a nested list. The add and reduce
 * buttons append or remove one group. Each row keeps its own item list, nested adapter and group
 * size; the group id counter is recomputed from the row's items.
 */
public class ArrayViewBinder extends ItemViewBinder<ReplenishFormItem, ArrayViewBinder.ViewHolder> {
    /**
     * Shared by every row this binder instance binds: each bind resets it and the buttons
     * overwrite it, so it holds the value from whichever row last changed it.
     */
    private Integer groupId = 0;
    private SubjectReplenishActivity activity;

    public ArrayViewBinder(SubjectReplenishActivity activity) {
        this.activity = activity;
    }

    @Override
    public ArrayViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ItemReplenishArrayViewBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.item_replenish_array_view, viewGroup, false);
        // Each created holder gets its own nested adapter, set and registered once. It uses the same
        // linker rules as the activity. An "array" child gets its own ArrayViewBinder instance.
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
        binding.childRecycler.setAdapter(multiTypeAdapter);
        multiTypeAdapter.register(ReplenishFormItem.class).to(
                new InputViewBinder(activity),
                new DateViewBinder(activity),
                new SelectViewBinder(activity),
                new RadioViewBinder(),
                new SpinnerViewBinder(activity),
                new ArrayViewBinder(activity)
        ).withJavaClassLinker(new JavaClassLinker<ReplenishFormItem>() {
            @Override
            public Class<? extends ItemViewDelegate<ReplenishFormItem, ?>> index(int i, ReplenishFormItem replenishFormItem) {
                switch (replenishFormItem.getFieldType()) {
                    case "date":
                        return DateViewBinder.class;
                    case "select":
                    case "radio":
                        return SpinnerViewBinder.class;
                    case "array":
                        return ArrayViewBinder.class;
                    default:
                        return InputViewBinder.class;
                }
            }
        });

        return new ArrayViewBinder.ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull ArrayViewBinder.ViewHolder viewHolder, @NonNull final ReplenishFormItem replenishFormItem) {
        final ItemReplenishArrayViewBinding binding = DataBindingUtil.getBinding(viewHolder.itemView);

        if (binding == null) {
            throw new AssertionError();
        }
        binding.executePendingBindings();
        binding.fieldName.setText(replenishFormItem.getFieldName());
        final MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) binding.childRecycler.getAdapter();
        // A new list for each bind, so the button listeners set below capture this row's list
        // only.
        final List<ReplenishFormItem> itemList = new ArrayList<>();
        // Number of template fields that make up one group. Reduce uses it both as the step and as
        // the minimum size. Example: with 3 templates and 9 rows, one reduce leaves 6 rows; at 3
        // rows reduce shows the toast instead.
        final int childFiledCounts = replenishFormItem.getChildFieldView().size();
        itemList.clear();
        // Items without a group id take the id of the last item that had one, starting at 0.
        // Example: ids null, 2, null, null become 0, 2, 2, 2. The ids are written into the child
        // items themselves, so they go out with the next save.
        groupId = 0;
        for(int i=0;i<replenishFormItem.getChildField().size();i++){
            ReplenishFormItem item = replenishFormItem.getChildField().get(i);
            if (item.getGroupId()==null){
                item.setGroupId(groupId);
            }
            else{
                groupId = item.getGroupId();
            }
            itemList.add(item);
        }
        // The nested adapter's list is a separate list from childField; the buttons keep the two
        // in step.
        multiTypeAdapter.setItems(itemList);
        multiTypeAdapter.notifyDataSetChanged();

        binding.addOneGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new id is one more than the last row's id, or 1 when the list is empty.
                // Example: if the last row has id 2, the new group gets 3.
                groupId = (itemList.isEmpty() ? 0 : itemList.get(itemList.size() - 1).getGroupId()) + 1;
                for(int i=0;i<replenishFormItem.getChildFieldView().size();i++){
                    ReplenishFormItem item = new ReplenishFormItem();
                    try {
                        // Copies a template into a new item so each group gets its own objects. If
                        // copying throws, the trace is printed and the item is still added, with
                        // only its group id set.
                        BeanPropertiesUtil.copyProperties(replenishFormItem.getChildFieldView().get(i),item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.setGroupId(groupId);
                    itemList.add(item);
                }
                multiTypeAdapter.setItems(itemList);
                // Appends only the items just created, the last childFieldView.size() entries of
                // itemList. Example: 6 rows plus 3 new ones gives indexes 6 to 8. Adding does not
                // call requestReplenish, so the new group reaches the server with the next save or
                // submit.
                replenishFormItem.getChildField().addAll(itemList.subList(itemList.size() - replenishFormItem.getChildFieldView().size(), itemList.size()));
                multiTypeAdapter.notifyDataSetChanged();
            }
        });

        binding.reduceOneGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps at least one group: reduce acts only while more than childFiledCounts rows
                // remain.
                if (itemList.size()>childFiledCounts){
                    groupId--;
                    for(int i=0;i<childFiledCounts;i++){
                        // Removes one item at a time from the end of both itemList and childField,
                        // taking the last group from each.
                        itemList.remove(itemList.size()-1);
                        replenishFormItem.getChildField().remove(replenishFormItem.getChildField().size()-1);
                        multiTypeAdapter.setItems(itemList);
                    }
                    multiTypeAdapter.notifyDataSetChanged();
                    // Saves after the removal, so the server receives the shortened childField; a
                    // successful save then reloads the whole form.
                    activity.requestReplenish();
                }
                else {
                    ToastUtils.showToast("不能再减了");
                }

            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
