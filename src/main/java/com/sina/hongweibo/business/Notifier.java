package com.sina.hongweibo.business;

import a_vcard.android.text.TextUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;

import com.sina.hongweibo.MainTabActivity;
import com.sina.hongweibo.MessageList;
import com.sina.hongweibo.R;
import com.sina.hongweibo.RemindSettingsActivity;
import com.sina.hongweibo.SettingsPref;
import com.sina.hongweibo.UnreadCounter;
import com.sina.hongweibo.model.TextCard;
import com.sina.hongweibo.model.UnreadCounts;
import com.sina.hongweibo.model.XmlModel;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.weibo.security.DesEncrypt2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifier {
    private static Notifier instance = null;

    
    private Context context;
    private NotificationManager notificationManager;
    private Vibrator vibrator;
    private SoundPool soundPool;
    private int soundId;
    

    public boolean ringEnabled = true;
    public boolean firstNotify = true;
    public boolean popupEnabled = true;

    private Notifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        soundId = loadSound();
    }

    public synchronized static Notifier getInstance(Context context) {
        if (instance == null) {
            synchronized (Notifier.class) {
                if (instance == null) {
                    instance = new Notifier(context);
                }
            }
        }
        return instance;
    }

    public void setRingEnabled(boolean enabled) {
        ringEnabled = enabled;
    }
    
    public void setFirstNotify(boolean isFirstNotify) {
        firstNotify = isFirstNotify;
    }
    
    public void setPopupEnabled(boolean enabled) {
        popupEnabled = enabled;
    }

    public void dispatchNotice(XmlModel notice, int noticeType, boolean fromPush) {
        if (null == notice) return;
        switch (noticeType) {
            case 0:
                if (notice instanceof UnreadCounts) {
                    notifyUnreadInitial((UnreadCounts)notice, fromPush);
                } else if (notice instanceof TextCard) {
                    notifyDirectMessage((TextCard)notice);
                }
                break;
            case 1:
                if (notice instanceof UnreadCounts) {
                    notifyUnreadChanged((UnreadCounts)notice);
                } else if (notice instanceof TextCard) {
                    notifyDirectMessageCount((TextCard)notice);
                }
                break;
        }
    }
    
    private void notifyDirectMessage(TextCard card){
        if(RemindSettingsActivity.isNotifyMessage(context)){
            UnreadCounts counts = UnreadCounter.getInstance().getCounters();
            counts.messageCount += 1;
            String msg = counts.messageCount + "";
            if(counts.messageCount > 1){
                msg = msg + context.getString(R.string.str_message_count_more_sub);
            }else{
                msg = msg + context.getString(R.string.str_message_count_sub);
            }
            msg = msg + context.getString(R.string.str_new_message_sub2);
            msg += ("\n" + "@" + card.senderName + ":" + card.text + ",");
            showNotification(msg, counts.messageCount, 10002);
            broadcastUnread(7, counts.messageCount);
        }
    }
    
    private void notifyDirectMessageCount(TextCard card){
        if(RemindSettingsActivity.isNotifyMessage(context)){
            UnreadCounts counts = UnreadCounter.getInstance().getCounters();
            counts.messageCount += 1;
            playAlert(true);
            broadcastUnread(7, counts.messageCount);
        }
    }

    private void notifyUnreadChanged(UnreadCounts counts) {
        if (null != counts) {
            UnreadCounter counter = UnreadCounter.getInstance();
            if (SettingsPref.isAlwaysEnabled(context)) {
                counter.getCounters().homeCount = counts.homeCount;
                broadcastUnread(0, counts.homeCount);
            }
            if (RemindSettingsActivity.isNotifyComment(context) && counter.getCounters().commentCount != counts.commentCount) {
                counter.getCounters().commentCount = counts.commentCount;
                if (firstNotify) {
                    playAlert(true); 
                    firstNotify = false;
                }
                broadcastUnread(1, counts.commentCount); //由带过来的计数来设置数字。 
            }
            
            if (RemindSettingsActivity.isNotifyAt(context)) {
                int sum = counts.atBlogCount + counts.atCommentCount;
                if (sum != (counter.getCounters().atCommentCount + counter.getCounters().atBlogCount)) {
                    counter.getCounters().atCommentCount = counts.atCommentCount;
                    counter.getCounters().atBlogCount = counts.atBlogCount;
                    if (firstNotify) {
                        playAlert(true);
                        firstNotify = false;
                    }
                    context.sendBroadcast(new Intent(
                                    Constants.actionAddTabMessageCount)
                                    .putExtra("unread_type", 2)
                                    .putExtra("unread_count", sum)
                                    .putExtra("unread_at_cmt_count", counts.atCommentCount)
                                    .putExtra("unread_at_blog_count", counts.atBlogCount));
                }
            }

            if (RemindSettingsActivity.isNotifyMessage(context) && counts.messageCount != counter.getCounters().messageCount) {
                counter.getCounters().messageCount = counts.messageCount;
                if (!AppUtils.isActivityOnTop(context, MessageList.class.getCanonicalName()) && popupEnabled){
                    playAlert(true);
                }
                broadcastUnread(3, counts.messageCount);
            }

            if (RemindSettingsActivity.isNotifyFans(context) && counts.followerCount != counter.getCounters().followerCount) {
                counter.getCounters().followerCount = counts.followerCount;
                if (firstNotify) {
                    playAlert(true);
                    firstNotify = false;
                }
                broadcastUnread(4, counts.followerCount);
            }
            
            if (RemindSettingsActivity.isNotifyNotice(context) && counts.noticeCount != counter.getCounters().noticeCount) {
                counter.getCounters().noticeCount = counts.noticeCount;
                if (firstNotify) {
                    playAlert(true);
                    firstNotify = false;
                }
                broadcastUnread(5, counts.noticeCount);
            }
            
            int sum = counter.getCounters().commentCount + counter.getCounters().atCommentCount + counter.getCounters().atBlogCount + counter.getCounters().messageCount;
            broadcastUnread(6, sum + counter.getCounters().noticeCount);
        }
    }

    private void notifyUnreadInitial(UnreadCounts counts, boolean fromPush) {
        if (null != counts) {
            UnreadCounter counter = UnreadCounter.getInstance();
            if (RemindSettingsActivity.isNotifyComment(context)) {
                counter.getCounters().commentCount = counts.commentCount;
                broadcastUnread(1, counts.commentCount);
            }
            
            if (RemindSettingsActivity.isNotifyAt(context)) {
                counter.getCounters().atCommentCount = counts.atCommentCount;
                counter.getCounters().atBlogCount = counts.atBlogCount;
                context.sendBroadcast(new Intent( //内部不做过滤，记数为0的时候也发，
                                Constants.actionAddTabMessageCount)
                                .putExtra("unread_type", 2)
                                .putExtra("unread_count", counts.atBlogCount + counts.atCommentCount)
                                .putExtra("unread_at_cmt_count", counts.atCommentCount)
                                .putExtra("unread_at_blog_count", counts.atBlogCount));
            }

            if (!fromPush && RemindSettingsActivity.isNotifyMessage(context)) {
                counter.getCounters().messageCount = counts.messageCount;
                broadcastUnread(3, counts.messageCount);
                String prefix = context.getString(counts.messageCount > 1 ? R.string.str_message_count_more_sub : R.string.str_message_count_sub);
                String content = counts.messageCount > 0 ? 
                        String.format("%d %s", counts.messageCount, prefix) : "";
                if (!TextUtils.isEmpty(content)) {
                    showNotification(content, -1, 10002);
                }
            }
            
            if (RemindSettingsActivity.isNotifyFans(context)) {
                counter.getCounters().followerCount = counts.followerCount;
                broadcastUnread(4, counts.followerCount);
                
            }
            
            if (RemindSettingsActivity.isNotifyNotice(context)) {
                counter.getCounters().noticeCount = counts.noticeCount;
                broadcastUnread(5, counts.noticeCount);
            }
            
            broadcastUnread(6, counter.getCounters().commentCount + counter.getCounters().atCommentCount + counter.getCounters().atBlogCount + counter.getCounters().messageCount + counter.getCounters().noticeCount);
            
            int sum = counter.getCounters().commentCount + counter.getCounters().atCommentCount + counter.getCounters().atBlogCount + counter.getCounters().followerCount;
            int totalCount = sum + counter.getCounters().noticeCount;
            if (totalCount > 0) {
                String prefix = context.getString(totalCount > 1 ? R.string.str_notice_count_more_sub : R.string.str_notice_count_sub);
                String content = totalCount > 0 ? String.format("%d %s", totalCount, prefix) : "";
                showNotification(content, totalCount, 10006);
            } 
            
        }
    }

    private void broadcastUnread(int type, int count) {
        context.sendBroadcast(new Intent(
            Constants.actionAddTabMessageCount)
            .putExtra("unread_type", type)
            .putExtra("unread_count", count));
    }
    
    private void showNotification(String content, int number, int notificationType) {
        String appendString = context.getString(R.string.str_new_message_sub2);
        StringBuilder builder = new StringBuilder();
        builder.append(content).append(appendString);
        showDefaultNotification(builder.toString(), number, notificationType);
    }

    private void showDefaultNotification(String content, int number, int notificationType) {
        postNotification(R.drawable.icon, content, number, notificationType);
    }

    private void postNotification(int icon, String tickerText, int number, int notificationType) {
        Intent intent = new Intent().setClass(context, MainTabActivity.class);
        boolean hasAlert = false;
        //区分subtype
        switch (notificationType) {
        case 10002:
            hasAlert = true;
            intent.setAction(Constants.actionUpdateMessage);
            break;
        case 10005:
            intent.setAction(Constants.actionUpdateHome);
            break;
        case 10006:
            //播放声音效果
            if (ringEnabled) {
                ringEnabled = false;
                hasAlert = true;
            }
            //配置打开动作
            UnreadCounts counts = UnreadCounter.getInstance().getCounters();
            if (counts.atBlogCount > 0 || counts.atCommentCount > 0) { // 有at我的都提示
                intent.setAction(Constants.actionUpdateAt);
            } else if (counts.commentCount > 0) { // 有评论提示
                intent.setAction(Constants.actionUpdateComment);
            } else if (counts.followerCount > 0) { // 有粉丝提示
                intent.setAction(Constants.actionUpdateFans);
            } else if (counts.noticeCount > 0) { // 有公告提示
                intent.setAction(Constants.actionUpdateNotice);
            }
            break;
        default:
            break;
            
        }

        //针对所有的notice的通用配置。
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_notification", true);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
        Notification notification = new Notification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = icon;
        if (number != -1) {
            notification.number = number;
        }
        
        if (!RemindSettingsActivity.isInSilentPeriod(context)) {
            // enable sound && alert
            if (RemindSettingsActivity.isAudioEnabled(context) && hasAlert) {
                Uri uri = Uri.parse("android.resource://com.sina.hongweibo/raw/notificationsound");
                notification.defaults = Notification.DEFAULT_LIGHTS;
                notification.sound = uri;
            }
    
            // if vibrate && alert
            if (RemindSettingsActivity.isVibrateEnabled(context) && hasAlert) {
                notification.vibrate = new long[] { 80L, 80L };
            }
        }
        notification.tickerText = tickerText;
        notification.setLatestEventInfo(this.context, context.getString(R.string.app_name),
                tickerText, contentIntent);
        
        switch (notificationType) {
        case 10002:
            if (!AppUtils.isActivityOnTop(context, MessageList.class.getCanonicalName())) {
                notificationManager.notify(10002, notification);
            }
            break;
        case 10005:
            notificationManager.notify(10005, notification);
            break;
       //评论和AT是同一个图标，在运行时刻对计数进行区分。
        case 10006:
            notificationManager.notify(10006, notification);
            break;
        }
    }

    private int loadSound() {
        soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
        return soundPool.load(context.getApplicationContext(), R.raw.notificationsound, 1);
    }

    private void playSound(int soundId) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
        if (streamVolume != 0) {
            float volume = streamVolume;
            soundPool.play(soundId, volume, volume, 0, 0, 1);
        }
    }

    private void playAlert(boolean hasnotification) {
        final Context appContext = context.getApplicationContext();
        if (hasnotification && !RemindSettingsActivity.isInSilentPeriod(appContext)) {
            if (RemindSettingsActivity.isAudioEnabled(appContext)) {
                playSound(soundId);
            }
    
            if (RemindSettingsActivity.isVibrateEnabled(appContext)) {
                vibrator.vibrate(new long[] { 80L, 80L }, -1);
            }
        }
    }

    public XmlModel parsePushMessage(String result) {
        try{
            DesEncrypt2 e = new DesEncrypt2();
            result = e.getDesString(result);
        
            JSONObject jo = new JSONObject(result);
            String pushType = jo.optString("type", "");
            
            if (TextUtils.isEmpty(pushType) || "".equals(pushType)) {
                return null;
            }
            if (pushType.equals("direct_message")) {
                TextCard card = new TextCard();
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date createdate = dateformat.parse(jo.optString("created_at",""));
                card.createdAt = (createdate);
                card.text = (jo.optString("text", ""));
                card.senderId = (jo.optString("sender_id", ""));
                card.senderName = (jo.optString("sender_name", ""));
                card.senderPic = (jo.optString("sender_pic", ""));
                card.mid = (jo.optString("mid", ""));
                card.setText(jo.optString("receiver_id", ""));
                return card;
            } else if (pushType.equals("unread")) {
                UnreadCounts counts = new UnreadCounts();
                counts.atBlogCount = jo.optInt("at", 0);
                counts.commentCount = jo.optInt("comment", 0);
                counts.followerCount = jo.optInt("follow", 0);
                counts.uid = jo.optString("uid", "");
                counts.atCommentCount = jo.optInt("comment_at", 0);
                return counts;
            }
        }catch(JSONException e){
            e.printStackTrace();
        }catch(ParseException e){
            AppUtils.logException(e);
        }
        return null;
        
    }
    
}
