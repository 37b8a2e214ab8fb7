package com.dalneno.videopaper.diy.coolalbum.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.coolalbum.DiyCoolAlbumMakeContract;
import nordaria.core2.ListResult;

/**
 * The cool album maker's row of templates. Pages come from the contract; a click on a template
 * that is not on disk starts its download, whose progress arrives by broadcast and goes back to
 * the contract, which updates this adapter.
 */
public class DiyCoolAlbumTemplateAdapter extends RecyclerView.Adapter<DiyCoolAlbumTemplateAdapter.TemplateHolder> {
    /** The download manager's state broadcast (see PropListAdapter). */
    public static final String ACTION_DOWNLOAD_STATE = "com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE";
    private static final int STATE_FINISHED = 3;
    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final LayoutInflater inflater;
    private final DiyCoolAlbumMakeContract contract;
    private final List<TemplateBean> items = new ArrayList<>();
    /** Download id to template, for the downloads started here. */
    private final Map<String, TemplateBean> downloads = new HashMap<>();
    private final Map<TemplateBean, Integer> progress = new HashMap<>();
    private final int classifyId;
    private int selectedTemplateId = -1;
    private int nextPage = 1;
    private boolean hasMore = true;
    private boolean loading;
    private boolean released;
    private BroadcastReceiver receiver;

    public DiyCoolAlbumTemplateAdapter(Context context, TemplateBean template, DiyCoolAlbumMakeContract contract) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contract = contract;
        this.classifyId = template != null ? template.category : 0;
        if (template != null) {
            items.add(template);
        }
        registerReceiver();
    }

    public void setSelectedTemplateId(int id) {
        selectedTemplateId = id;
        notifyDataSetChanged();
    }

    public int getSelectedTemplateId() {
        return selectedTemplateId;
    }

    public List<TemplateBean> getItems() {
        return items;
    }

    /** Loads the next page in the background; nothing happens while a page is loading. */
    public void loadTemplates() {
        if (loading || !hasMore || released) {
            return;
        }
        loading = true;
        final int page = nextPage;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ListResult<TemplateBean> result = contract.queryTemplates(classifyId, page, PAGE_SIZE, 0);
                AppGlobals.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (released) {
                            return;
                        }
                        onPageLoaded(result);
                    }
                });
            }
        });
    }

    private void onPageLoaded(ListResult<TemplateBean> result) {
        if (result == null || result.items == null) {
            hasMore = false;
            return;
        }
        nextPage++;
        hasMore = result.getPaging() != null && result.getPaging().hasNext;
        for (TemplateBean bean : result.items) {
            if (indexOf(bean.id) < 0) {
                items.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    private int indexOf(int templateId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == templateId) {
                return i;
            }
        }
        return -1;
    }

    /** Called by the contract while the template downloads (0-100). */
    public void updateProgress(TemplateBean template, int value) {
        progress.put(template, value);
        int index = items.indexOf(template);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void release() {
        released = true;
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiver = null;
        }
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String id = intent.getStringExtra("identification");
                TemplateBean template = id == null ? null : downloads.get(id);
                if (template == null) {
                    return;
                }
                int value = intent.getIntExtra("progress", 0);
                int state = intent.getIntExtra("state", 6);
                contract.onItemProgress(DiyCoolAlbumTemplateAdapter.this, template, value);
                if (state == STATE_FINISHED) {
                    downloads.remove(id);
                    progress.remove(template);
                    contract.prepareTemplate(template);
                    contract.onItemFinished(DiyCoolAlbumTemplateAdapter.this, template);
                    notifyDataSetChanged();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ACTION_DOWNLOAD_STATE));
    }

    private void onTemplateClicked(TemplateBean template) {
        if (template.id == selectedTemplateId || !contract.isReady()) {
            return;
        }
        contract.onItemClick(this, template);
        selectedTemplateId = template.id;
        if (contract.isDownloaded(template)) {
            contract.prepareTemplate(template);
            contract.onItemFinished(this, template);
        } else if (!downloads.containsValue(template)) {
            String downloadId = contract.getDownloadUrl(template);
            if (downloadId != null) {
                downloads.put(downloadId, template);
                progress.put(template, 0);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateHolder(inflater.inflate(R.layout.diy_coolalbum_template_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateHolder holder, int position) {
        final TemplateBean bean = items.get(position);
        ImageLoader.getInstance().displayImage(bean.thumbUrl != null ? bean.thumbUrl : bean.icon, holder.thumb);
        holder.title.setText(bean.title != null ? bean.title : bean.name);
        holder.selected.setVisibility(bean.id == selectedTemplateId ? View.VISIBLE : View.GONE);
        holder.vip.setVisibility(bean.vip ? View.VISIBLE : View.GONE);
        Integer value = progress.get(bean);
        if (value != null) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setText(value + "%");
        } else {
            holder.progress.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTemplateClicked(bean);
            }
        });
        // The last cell asks for the next page.
        if (position == items.size() - 1) {
            loadTemplates();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TemplateHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final View selected;
        final View vip;
        final TextView title;
        final TextView progress;

        TemplateHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.coolalbum_template_thumb);
            selected = itemView.findViewById(R.id.coolalbum_template_selected);
            vip = itemView.findViewById(R.id.coolalbum_template_vip);
            title = (TextView) itemView.findViewById(R.id.coolalbum_template_title);
            progress = (TextView) itemView.findViewById(R.id.coolalbum_template_progress);
        }
    }
}
