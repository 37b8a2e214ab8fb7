/*
 * Shows reward tasks (ReminderInfo) in a plain RecyclerView.Adapter. setTasks replaces the list
 * and refreshes it. Each row shows an icon, title, reward amount, an optional coloured daily
 * progress "(x/y)", info text and an action button. The button is inert for tasks that
 * GoldCoinTasks reports done; otherwise a click goes to the listener given through
 * setTaskClickListener, if one is set.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;

import nordaria.model3.ReminderInfo;

import java.util.ArrayList;
import java.util.List;

public class GoldCoinTaskAdapter extends RecyclerView.Adapter {
    public interface TaskClickListener{
        void onTaskClick(ReminderInfo task);
    }

    private Context context;

    /**
     * setTasks stores the caller's list by reference, so getItemCount needs it non-null.
     */
    private List<ReminderInfo> tasks = new ArrayList<ReminderInfo>();

    private TaskClickListener taskClickListener;

    public GoldCoinTaskAdapter(Context context) {
        this.context = context;
    }

    public void setTasks(List<ReminderInfo> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type is ignored.
        return createItemViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseVH, int i) {
        // The cast holds because createItemViewHolder always returns a BaseRecyclerViewHolder.
        bindViewHolder((BaseRecyclerViewHolder) baseVH,i);
    }

    public BaseRecyclerViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return BaseRecyclerViewHolder.create(context, R.layout.view_coin_task_item);
    }

    public void bindViewHolder(BaseRecyclerViewHolder vh, int i) {
        final ReminderInfo task = tasks.get(i);
        vh.loadIcon(R.id.iv_task_icon, task.icon);
        vh.setText(R.id.tv_task_title,task.title);
        vh.setText(R.id.tv_task_reward_coin,String.format(context.getString(R.string.coin_task_reward_coin),task.rewardCoin));

        // Tasks whose ids isActionable lists have no daily counter; every other task shows its
        // progress.
        if (!isActionable(task.taskId)) {
            vh.setVisibility(R.id.tv_task_progress,View.GONE);
        }else{
            vh.setVisibility(R.id.tv_task_progress,View.VISIBLE);
            // (x/y)
            SpannableString ss = new SpannableString("(" + task.dailyCount + "/" + task.dailyLimit + ")");
            int x = String.valueOf(task.dailyCount).length() + 1;
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vp_pink)), 1, x, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.setText(R.id.tv_task_progress, ss);
        }
        vh.setText(R.id.tv_task_info,task.info);
        // A done task gets the completed label and a null listener, so a recycled row cannot keep
        // an older task's click handler.
        if(GoldCoinTasks.isTaskDone(task)){
            vh.setText(R.id.tv_go_complete,context.getString(R.string.coin_task_status_completed));
            vh.setBackgroundResource(R.id.tv_go_complete, R.drawable.coin_task_btn_bg_completed);
            vh.setOnClickListener(R.id.tv_go_complete, null);
        }else{
            //可领取奖励时显示“领取奖励”
            if("20000001".equals(task.taskId)){
                if(task.completed){
                    vh.setText(R.id.tv_go_complete,context.getString(R.string.coin_task_status_get_reward));
                }else{
                    vh.setText(R.id.tv_go_complete,context.getString(R.string.coin_task_status_go_complete));
                }
            }else{
                vh.setText(R.id.tv_go_complete,context.getString(R.string.coin_task_status_go_complete));
            }
            vh.setBackgroundResource(R.id.tv_go_complete,R.drawable.coin_task_btn_bg);
            vh.setOnClickListener(R.id.tv_go_complete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(taskClickListener != null){
                        taskClickListener.onTaskClick(task);
                    }
                }
            });
        }
    }

    private boolean isActionable(String action){
        // Returns false for the four listed ids and true for any other; a null id makes the String
        // switch throw.
        switch (action){
            case "20000001":
            case "20000002":
            case "20000003":
            case "20000010":
                return false;
            default:
                return true;
        }
    }

    public void setTaskClickListener(TaskClickListener taskClickListener) {
        this.taskClickListener = taskClickListener;
    }
}
