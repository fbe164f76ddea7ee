/*
 * Binds a list of chat messages to list rows, choosing a left or right bubble layout from each
 * message's isComMsg flag ("0" gives the left layout) and then showing text with emoji, a picture
 * thumbnail or a voice clip entry. Callers feed messages through setDataSource, addMessages or
 * addtopMessages, and each of these ends with notifyDataSetChanged so that getView rebuilds the
 * rows. Tapping a voice row animates its icon, downloads the clip in DownloadRecordFile and plays
 * it on one shared MediaPlayer. The completion and error paths then reset the icon through the
 * viewHolder and sms fields set by getView and by the tap handler. Long presses open a delete
 * confirmation that sends a JSON request through SessionDeleteConnection to the activity's
 * deletHandler, and text rows also offer copying to the clipboard.
 */
package com.garvanix.qfsdfx.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.SessionActivity;
import com.garvanix.qfsdfx.activity.ShowBigActivity;
import com.garvanix.qfsdfx.bean.HhidBean;
import com.garvanix.qfsdfx.bean.QQTipItem;
import com.garvanix.qfsdfx.bean.Sms;
import com.garvanix.qfsdfx.bean.SmsType;
import com.garvanix.qfsdfx.connection.SessionDeleteConnection;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.ChatPopupwindow;
import com.garvanix.qfsdfx.utils.FileHelper;
import com.garvanix.qfsdfx.utils.GlideCircleTransform;
import com.garvanix.qfsdfx.utils.OnStateListener;
import com.garvanix.qfsdfx.utils.Validate;
import com.garvanix.qfsdfx.utils.dialog.AlertDialog;
import com.orhanobut.logger.Logger;
import com.tb.emoji.EmojiUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Rows are rebuilt on every getView call. Per-row values that handlers need later are either
 * captured as final locals or kept in the instance fields below, which hold whatever the most
 * recently built row or tapped message left there.
 */
public class ChatAdapter extends BaseAdapter
{

    /**
     * Log tag used by the voice tap handler.
     */
    private static final String TAG = "666";
    /**
     * Backing list. Neither the constructor nor setDataSource copies it, so the adapter and the
     * caller share one list object, and the add methods change that list in place.
     */
    private List<Sms> smsList;
    private Context context;
    private SessionActivity mSessionActivity;

    /**
     * Message of the row being built. It is overwritten at the start of each getView call, so it
     * only means something during that call.
     */
    private Sms entity;
    private LayoutInflater mInflater;
    /**
     * Holder of the row built last by getView. The voice tap handler replaces its yuyin with the
     * icon found inside the tapped row, and stop() and the completion listener later reset that
     * icon through this field.
     */
    private ViewHolder viewHolder;
    private SpannableString spannableString;
    private String tximage;
    /**
     * Forwarded unchanged into every delete request as the isdrhh value of HhidBean.
     */
    private String isdrhh = null;
    /**
     * Message of the last tapped voice row. stop() and the completion listener read its isComMsg
     * flag to choose which static icon to restore, so they depend on a tap having set it first.
     */
    private Sms sms;
    /**
     * A single player shared by the whole list, so starting a new clip replaces whatever clip was
     * loaded before.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Written by getItemViewType; getView and the click handlers use their own local flag instead.
     */
    private boolean isComMsg = false;
    private SessionDeleteConnection deleteConnection;
    /**
     * Passed to SessionDeleteConnection with each delete request.
     */
    private String tag;
    /**
     * Positions of tapped voice rows, appended on every tap with duplicates kept.
     */
    private List<Integer> positionlist = null;
    /**
     * Animation of the icon currently playing. It is kept across rows so that a new tap can stop
     * the previous animation before starting its own.
     */
    private AnimationDrawable drawable;
    /**
     * When set, onPostExecute reports to it with code 0 on success or -1 on a failed download,
     * instead of installing the icon-reset completion listener.
     */
    private OnStateListener downloadFileFileStateListener;

    /**
     * tximage is the avatar address loaded into left-side rows; isdrhh and tag are only forwarded
     * to delete requests.
     */
    public ChatAdapter(SessionActivity sessionActivity, Context context, List<Sms> smsList, String isdrhh,
                       String tximage, String tag)
    {
        mInflater = LayoutInflater.from(context);
        this.smsList = smsList;
        this.context = context;
        this.isdrhh = isdrhh;
        this.tximage = tximage;
        this.tag = tag;
        mSessionActivity = sessionActivity;
        positionlist = new ArrayList<Integer>();
    }

    /**
     * Appends the batch after the current items; existing positions stay as they were.
     */
    public void addMessages(List<Sms> msg)
    {
        smsList.addAll(msg);
        notifyDataSetChanged();
    }

    /**
     * Inserts the batch before the current items and keeps its order. Existing items move down by
     * msg.size(): for example, a batch of 10 puts the old first item at position 10.
     */
    public void addtopMessages(List<Sms> msg)
    {
        smsList.addAll(0, msg);
        notifyDataSetChanged();
    }

    public void setDataSource(List<Sms> msg)
    {
        // A null source becomes an empty list, so getCount returns 0 instead of throwing.
        if (msg == null)
        {
            smsList = new ArrayList<Sms>();
        }
        else
        {
            smsList = msg;
        }
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return smsList.size();
    }

    public Object getItem(int position)
    {
        return smsList.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes whenever addtopMessages shifts it
     * down.
     */
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Maps an isComMsg of exactly "0" to IMVT_COM_MSG (0), and any other value, null included, to
     * IMVT_TO_MSG (1). It also stores the outcome in the isComMsg field.
     */
    public int getItemViewType(int position)
    {
        Sms entity = smsList.get(position);
        String comFlag = entity.getIsComMsg();

        if ("0".equals(comFlag))
        {
            isComMsg = true;
        }
        else
        {
            isComMsg = false;
        }

        return isComMsg ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;

    }

    /**
     * Inflates a fresh row on every call instead of reusing convertView. It then fills the row
     * according to the sms type and attaches tap and long-press handlers that capture position.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final int mposition = position;
        entity = smsList.get(position);
        String comFlag = entity.getIsComMsg();
        entity.getContent();
        boolean isComMsg;
        // Same rule as getItemViewType: only "0" selects the left layout.
        if ("0".equals(comFlag))
        {
            isComMsg = true;
        }
        else
        {
            isComMsg = false;
        }


        viewHolder = null;
        System.out.println("chatmsgAdapter----isComMsg-----------------------:" + isComMsg);
        if (isComMsg)
        {
            // Inflating with a null parent means the row's root layout parameters are not resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = convertView.findViewById(R.id.tv_sendtime_l);
            viewHolder.grtx_left = convertView.findViewById(R.id.img_head);
            viewHolder.tvContent = convertView.findViewById(R.id.tv_chatcontent_l);
            viewHolder.ivContent = convertView.findViewById(R.id.iv_chatcontent_l);
            viewHolder.isComMsg = isComMsg;
            viewHolder.yuyin = convertView.findViewById(R.id.tv_yuyincontent_l);
            viewHolder.recordTime = convertView.findViewById(R.id.recorder_time_l);
            viewHolder.recordlayout = convertView.findViewById(R.id.recorder_length_l);
            convertView.setTag(viewHolder);

            // Left rows show the avatar from tximage, cropped to a circle, with headimage shown
            // while loading and on error.
            Glide.with(context).load(tximage).apply(new RequestOptions()
                    .placeholder(R.drawable.headimage)
                    .error(R.drawable.headimage).transform(new GlideCircleTransform(context))).into(viewHolder.grtx_left);

        }
        else
        {
            convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = convertView.findViewById(R.id.tv_sendtime_r);
            viewHolder.tvContent = convertView.findViewById(R.id.tv_chatcontent_r);
            viewHolder.ivContent = convertView.findViewById(R.id.iv_chatcontent_r);
            viewHolder.grtx_right = convertView.findViewById(R.id.img_head_right);
            viewHolder.isComMsg = isComMsg;
            viewHolder.yuyin = convertView.findViewById(R.id.tv_yuyincontent_r);
            viewHolder.recordTime = convertView.findViewById(R.id.recorder_time_r);
            viewHolder.recordlayout = convertView.findViewById(R.id.recorder_length_r);
            convertView.setTag(viewHolder);
            // Right rows build their avatar address from General.tb_format_img followed by
            // General.tximg.
            Glide.with(context).load(General.tb_format_img + General.tximg).apply(new RequestOptions()
                    .placeholder(R.drawable.headimage)
                    .error(R.drawable.headimage).transform(new GlideCircleTransform(context))).into(viewHolder.grtx_right);

        }


        /* 用SpannableString对象，配合正则表达式来匹配表情 */
        spannableString = SpannableString.valueOf(entity.getContent());

        Logger.d("");
        // Voice rows hide the text and picture views, show the duration and the tappable record
        // layout, and are filled the same way on both sides.
        if (SmsType.SMS_VOICE.equals(entity.getSms_type()))
        {
            if (isComMsg)
            {
                viewHolder.recordTime.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setVisibility(View.GONE);
                viewHolder.ivContent.setVisibility(View.GONE);
                viewHolder.recordlayout.setVisibility(View.VISIBLE);
                viewHolder.tvSendTime.setText(getTime(entity.getStime()));

                // A value that Validate.noNull accepts gets two apostrophes appended, so 5 is
                // shown as 5''. A rejected value is set unchanged.
                if (Validate.noNull(entity.getRecordtime()))
                {
                    viewHolder.recordTime.setText(entity.getRecordtime() + "''");
                }
                else
                {
                    viewHolder.recordTime.setText(entity.getRecordtime());
                }
            }
            else
            {
                viewHolder.recordTime.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setVisibility(View.GONE);
                viewHolder.recordlayout.setVisibility(View.VISIBLE);
                viewHolder.ivContent.setVisibility(View.GONE);
                viewHolder.tvSendTime.setText(getTime(entity.getStime()));

                if (Validate.noNull(entity.getRecordtime()))
                {
                    viewHolder.recordTime.setText(entity.getRecordtime() + "''");
                }
                else
                {
                    viewHolder.recordTime.setText(entity.getRecordtime());
                }
            }

        }
        else if (SmsType.SMS_PICTURE.equals(entity.getSms_type()))
        {
            // The stored picture path is relative; prefixing General.tb_format_img gives the
            // address used both for the thumbnail and for the full-size view.
            final String url = General.tb_format_img + entity.getUrl();
            Logger.d("url=================" + url);
            viewHolder.ivContent.setVisibility(View.VISIBLE);
            Glide.with(context).load(url).apply(new RequestOptions()
                    .placeholder(R.drawable.default_error)
                    .error(R.drawable.default_error)).into(viewHolder.ivContent);


            // Tapping the thumbnail opens ShowBigActivity and passes the full address under the
            // extra key "imagurl".
            viewHolder.ivContent.setOnClickListener(new View.OnClickListener()
            {//跳转至大图页面
                @Override
                public void onClick(View v)
                { //跳转
                    Intent intent = new Intent(context, ShowBigActivity.class);
                    intent.putExtra("imagurl", url);     //传递图片的路径
                    context.startActivity(intent);
                }
            });

            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.recordlayout.setVisibility(View.GONE);
            viewHolder.recordTime.setVisibility(View.GONE);
            viewHolder.tvSendTime.setText(getTime(entity.getStime()));


        }
        else
        {
            // Any type other than voice or picture is shown as text.
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.recordlayout.setVisibility(View.GONE);
            viewHolder.recordTime.setVisibility(View.GONE);
            viewHolder.ivContent.setVisibility(View.GONE);
            viewHolder.tvContent.setText(spannableString);
            try
            {
                // Reads the plain string back from the TextView and lets EmojiUtil replace emoji
                // codes in it. On IOException the text stays as it was just set.
                EmojiUtil.handlerEmojiText(
                        viewHolder.tvContent,
                        viewHolder.tvContent.getText().toString(), context);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // Removes any drawables around the text so the bubble shows only the message.
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.tvSendTime.setText(getTime(entity.getStime()));

        }


        // Attached to every row, but the record layout is visible only for voice messages, so only
        // those rows can be tapped here.
        viewHolder.recordlayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v)
            {
                // Rereads the message by its captured position at tap time and stores it in sms
                // for stop() and the completion listener.
                sms = smsList.get(mposition);
                String url = General.tb_format_img;
                String voiceUrl = url + sms.getVoice();
                String comFlag = sms.getIsComMsg();
                boolean isComMsg;
                String tx = sms.getTximage();
                Log.d(TAG, "onClick: ======这个是个啥？" + tx);
                Log.d(TAG, "onClick: ======这个是个啥？" + tximage);

                if ("0".equals(comFlag))
                {
                    isComMsg = true;
                }
                else
                {
                    isComMsg = false;
                }
                if (isComMsg)
                {
                    // Both branches look the icon up inside the tapped layout v, so the animated
                    // icon belongs to this row even when viewHolder was built for another row.
                    if (viewHolder.yuyin != null)
                    {
                        viewHolder.yuyin = null;
                        viewHolder.yuyin = (ImageView) v
                                .findViewById(R.id.tv_yuyincontent_l);
                    }
                    else
                    {
                        viewHolder.yuyin = (ImageView) v
                                .findViewById(R.id.tv_yuyincontent_l);
                    }
                    /* 清除掉其他控件的动画 */

                    if (drawable != null)
                    {
                        // Stops the icon animated by an earlier tap and shows frame index 2 of it,
                        // so only one voice icon animates at a time.
                        drawable.stop();
                        drawable.selectDrawable(2);
                    }
                    // The background must be an animation list, because the next step casts it to
                    // AnimationDrawable.
                    viewHolder.yuyin.setBackgroundResource(R.drawable.play_l);

                    drawable = (AnimationDrawable) viewHolder.yuyin
                            .getBackground();
                    drawable.start();

                }
                else
                {
                    if (viewHolder.yuyin != null)
                    {
                        viewHolder.yuyin = null;
                        viewHolder.yuyin = (ImageView) v
                                .findViewById(R.id.tv_yuyincontent_r);
                    }
                    else
                    {
                        viewHolder.yuyin = (ImageView) v
                                .findViewById(R.id.tv_yuyincontent_r);
                    }

                    if (positionlist.size() > 0)
                    {
                    }
          /* 清除掉其他控件的动画， */

                    if (drawable != null)
                    {
                        drawable.stop();
                        drawable.selectDrawable(2);
                    }
                    // Right-side rows use the play animation; left-side rows use play_l.
                    viewHolder.yuyin.setBackgroundResource(R.drawable.play);

                    drawable = (AnimationDrawable) viewHolder.yuyin
                            .getBackground();
                    drawable.start();
                }

                // Records the tap; the list grows by one entry on every tap.
                positionlist.add(mposition);

                // The download runs off the main thread; playback and icon handling happen in
                // onPostExecute.
                new DownloadRecordFile().execute(voiceUrl);

            }
        });

        // Long-pressing a picture asks for confirmation before deleting the message.
        viewHolder.ivContent.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                final AlertDialog dialog = new AlertDialog(context).builder().setTitle("提示").setMsg("是否确认删除此消息？");
                dialog.setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Log.e("=============", "onClick: " + position);


                        // Uses the position captured when the row was built and reads the list
                        // again at the moment of confirmation.
                        String id = smsList.get(position).getXxid();
                        HhidBean bean = new HhidBean();
                        bean.setXxid(id);
                        bean.setUserid(General.userId);
                        bean.setIsdrhh(isdrhh);

                        // Serialises the xxid, General.userId and isdrhh with Gson and starts the
                        // request with the activity's deletHandler. This handler does not remove
                        // the item from smsList.
                        deleteConnection = new SessionDeleteConnection(
                                new Gson().toJson(bean), mSessionActivity.deletHandler, tag);
                        deleteConnection.start();
                        dialog.close();
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.close();
                    }
                });
                dialog.show();
                return true;
            }
        });
        // Long-pressing a voice row opens the same delete confirmation as for pictures.
        viewHolder.recordlayout.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                final AlertDialog dialog = new AlertDialog(context).builder().setTitle("提示").setMsg("是否确认删除此消息？");
                dialog.setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Log.e("=============", "onClick: " + position);


                        String id = smsList.get(position).getXxid();
                        HhidBean bean = new HhidBean();
                        bean.setXxid(id);
                        bean.setUserid(General.userId);
                        bean.setIsdrhh(isdrhh);

                        deleteConnection = new SessionDeleteConnection(
                                new Gson().toJson(bean), mSessionActivity.deletHandler, tag);
                        deleteConnection.start();
                        dialog.close();
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.close();
                    }
                });
                dialog.show();
                return true;
            }
        });
        // Long-pressing text opens a popup with a delete item and a copy item instead of going
        // straight to the dialog.
        viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                int[] locations = new int[2];
                v.getLocationOnScreen(locations);
                // Screen coordinates of the bubble's top-left corner.
                float OldListY = locations[1];
                float OldListX = locations[0];
                // The popup is placed over the root view at the bubble's horizontal centre, 20
                // below its bottom edge. For example, a bubble at x=100, y=500 with width 200 and
                // height 60 gives (200, 580).
                ViewGroup parent = (ViewGroup) v.getRootView();
            /*
             * 显示popwindow
             */
                new ChatPopupwindow.Builder(context, parent, (int) OldListX + (v.getWidth() / 2), (int) OldListY + v.getHeight() + 20)
                        .addItem(new QQTipItem("删除"))
                        .addItem(new QQTipItem("复制"))
                        .setOnItemClickListener(new ChatPopupwindow.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(String tiem, int num)
                            {
                                // num follows the order in which the items were added: 0 is
                                // delete, 1 is copy.
                                if (num == 0)
                                {
                                    final AlertDialog dialog = new AlertDialog(context).builder().setTitle("提示")
                                            .setMsg("是否确认删除此消息？");
                                    dialog.setPositiveButton("确定", new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Log.e("=============", "onClick: " + position);


                                            String id = smsList.get(position).getXxid();
                                            HhidBean bean = new HhidBean();
                                            bean.setXxid(id);
                                            bean.setUserid(General.userId);
                                            bean.setIsdrhh(isdrhh);

                                            deleteConnection = new SessionDeleteConnection(
                                                    new Gson().toJson(bean), mSessionActivity.deletHandler, tag);
                                            deleteConnection.start();
                                            dialog.close();
                                        }
                                    });
                                    dialog.setNegativeButton("取消", new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            dialog.close();
                                        }
                                    });
                                    dialog.show();
                                }
                                else if (num == 1)
                                {
                                    // Copies the message content with surrounding whitespace
                                    // removed.
                                    String text = smsList.get(position).getContent();
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(text.trim());

                                }
                            }

                            @Override
                            public void dismiss()
                            {

                            }
                        }).create();
                return true;
            }
        });

        return convertView;
    }


    /**
     * Restores the static icon in viewHolder.yuyin, choosing v_anim3 for "0" messages and v_anim6
     * for the rest. It reads sms, so it relies on a tap having set that field.
     */
    private void stop()
    {

        boolean isComMsg;
        if ("0".equals(sms.getIsComMsg()))
        {
            isComMsg = true;
        }
        else
        {
            isComMsg = false;
        }

        if (isComMsg)
        {
            viewHolder.yuyin
                    .setBackgroundResource(R.drawable.v_anim3);

        }
        else
        {
            viewHolder.yuyin
                    .setBackgroundResource(R.drawable.v_anim6);

        }
    }

    /**
     * Downloads a voice clip to a local file and then plays it. doInBackground runs off the main
     * thread and onPostExecute runs back on it.
     */
    public class DownloadRecordFile extends AsyncTask<String, Integer, File>
    {

        /**
         * Receives the full clip address as the first parameter and returns the local file, or
         * null if the download threw.
         */
        @Override
        protected File doInBackground(String... parameters)
        {
            File fi = null;
            try
            {
                String voiceUrl = parameters[0];
                // Every clip is requested under the same file name, voicedate.mp3.
                String recordname = "voicedate";
                String filename = recordname + ".mp3";
                fi = FileHelper.DownloadFromUrlToData(voiceUrl, filename, context);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Any exception thrown during the download leaves fi null.
            return fi;
        }

        @Override
        protected void onPostExecute(File result)
        {
            // Entered either when the file exists and is non-empty, or when no listener is set. In
            // the second case a null result throws inside the try block and ends in the catch,
            // which shows a toast and resets the icon.
            if (result != null && result.exists() && result.length() != 0 || downloadFileFileStateListener == null)
            {
                try
                {
                    // Stops any clip that is still playing before the player is reused.
                    if (mMediaPlayer.isPlaying())
                    {
                        mMediaPlayer.stop();
                    }
                    // reset returns the player to its idle state, which setDataSource requires
                    // whether or not a clip was loaded before.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(result.getPath());
                    // Preparation finishes asynchronously, and onPrepared then starts playback.
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {

                        @Override
                        public void onPrepared(MediaPlayer mp)
                        {
                            mp.start();
                            System.out.println("播放成功");
                        }
                    });
                    // With a listener, success is reported as soon as preparation has been queued,
                    // not when playback ends.
                    if (downloadFileFileStateListener != null)
                    {
                        downloadFileFileStateListener.onState(0, "成功");
                    }
                    else
                    {
                        // Without a listener, the icon is switched back to its static image once
                        // the clip finishes.
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {
                                String comFlag = sms.getIsComMsg();
                                boolean isComMsg = false;

                                if ("0".equals(comFlag))
                                {
                                    isComMsg = true;
                                }
                                else
                                {
                                    isComMsg = false;
                                }

                                if (isComMsg)
                                {
                                    viewHolder.yuyin
                                            .setBackgroundResource(R.drawable.v_anim3);
                                }
                                else
                                {
                                    viewHolder.yuyin
                                            .setBackgroundResource(R.drawable.v_anim6);
                                }
                            }
                        });
                    }

                }
                catch (Exception e)
                {
                    // Any failure while setting up the player shows a toast asking the user to tap
                    // the voice again, then restores the static icon.
                    e.printStackTrace();
                    Toast.makeText(
                            context,
                            "请重新点击语音",
                            Toast.LENGTH_SHORT).show();

                    stop();
                }
            }
            else
            {
                // Reached only when a listener is set and the file is missing, empty or null; code
                // -1 reports the failed download.
                downloadFileFileStateListener
                        .onState(-1, "下载文件失败");
            }
        }
    }


    /**
     * Expects text in the yyyy-MM-dd HH:mm:ss form. Times from an earlier year are shown
     * unchanged, and times from the current or a later year are shortened to MM-dd HH:mm. It
     * returns null when parsing fails.
     */
    private String getTime(String gettime)
    {
        String shownTime = null;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Takes the text before the first '-' as the year, so input without a '-' or with a
        // non-numeric prefix throws here.
        String yearText = gettime.substring(0, gettime.indexOf("-"));
        int getyear = Integer.parseInt(yearText);
        // Compares the parsed year against the device clock's current year.
        if (getyear < year)
        {
            shownTime = gettime;

        }
        else
        {
            try
            {
                shownTime = time(gettime);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

        }
        return shownTime;
    }

    /**
     * 时间转换
     */
    private String time(String dateTime) throws ParseException
    {
        // A ParseException from here propagates to getTime, which catches it and returns null.
        Date date = stringToDate(dateTime, "yyyy-MM-dd HH:mm:ss");

        String strs = "";
        try
        {
            // Drops the year and the seconds from the parsed time.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            strs = sdf.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return strs;
    }

    /**
     * 时间转换
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException
    {
        // A new formatter is created on each call, using the default locale and lenient parsing.
        // Any text after a parsable prefix is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }

    /**
     * References to one row's views, kept as the row's tag; voice rows also use yuyin, recordTime
     * and recordlayout.
     */
    class ViewHolder
    {
        public ImageView ivContent, grtx_left, grtx_right, yuyin;
        public TextView tvSendTime;
        public TextView tvContent;
        public boolean isComMsg = true;
        public TextView textname, recordTime;
        public RelativeLayout recordlayout;
    }

    /**
     * View type codes returned by getItemViewType: 0 for "0" messages shown on the left, 1 for the
     * rest shown on the right.
     */
    public interface IMsgViewType
    {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

}
