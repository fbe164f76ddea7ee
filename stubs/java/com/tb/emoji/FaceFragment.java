// Stand-in for com.tb.emoji's FaceFragment, which no registry serves here: only the members qfsdfx calls.
package com.tb.emoji;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * 表情面板：表情排成格子，最后一格是删除。点击交给宿主 Activity（须实现 OnEmojiClickListener）
 */
public class FaceFragment extends Fragment {

    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);
    }

    private OnEmojiClickListener listener;

    public static FaceFragment Instance() {
        return new FaceFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEmojiClickListener) {
            listener = (OnEmojiClickListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<Emoji> emojis = EmojiUtil.getEmojiList();
        float density = getResources().getDisplayMetrics().density;
        final int cellHeight = (int) (48 * density);
        final int iconSize = (int) (32 * density);
        int padding = (int) (8 * density);

        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(6);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < emojis.size() ? emojis.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = new ImageView(parent.getContext());
                    iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                }
                if (position < emojis.size()) {
                    iv.setImageDrawable(emojis.get(position).getDrawable(iconSize));
                    iv.setContentDescription(emojis.get(position).getContent());
                } else {
                    iv.setImageResource(android.R.drawable.ic_input_delete);
                    iv.setContentDescription("删除");
                }
                return iv;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position < emojis.size()) {
                    listener.onEmojiClick(emojis.get(position));
                } else {
                    listener.onEmojiDelete();
                }
            }
        });
        return gridView;
    }
}
