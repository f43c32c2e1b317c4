/*
 * Builds the rows of a two-level list: each group row is a device (GroupInfo) and each child row
 * is one of its channels (ChildInfo). Group rows look the device up by name in DevicesManager to
 * show either its DDNS id or its IP and port, and to show an icon for its login state. Group rows
 * can show a checkbox that writes the choice back to the GroupInfo, and child rows can show a
 * switch for the channel's alarm output. setRequestCode sets a value that, with the checkable
 * flag, decides whether a logged-in device's arrow follows its expanded state.
 */
package com.dallatia.rxcam.customadapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.util.List;

/**
 * 设置相关类的公用Adapter
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "ExpandableAdapter";
    private LayoutInflater mInflater;
    private List<GroupInfo> groupList;
    private int requestCode;
    private Handler alarmOutHandler;
    private boolean mCheakable = true;
    private boolean isShowCheckBox = false;
    private boolean isShowSwitch = false;
    private Context mContext;
    private DevicesManager devManager = null;
    /**
     * The cheakable argument is unboxed, so it must not be null; the Handler is kept but not used
     * by the code here.
     */
    public ExpandableAdapter(Context context, List<GroupInfo> grouplist, Boolean cheakable, boolean isShowcheckSelect, boolean isShowSwitch, Handler alarmOutHandler){
        this.groupList = grouplist;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mCheakable = cheakable;
        this.isShowCheckBox = isShowcheckSelect;
        this.isShowSwitch = isShowSwitch;
        this.alarmOutHandler = alarmOutHandler;
        devManager = DevicesManager.getInstance(context);
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //要处理成为为null的情况
        if (null != groupList && groupList.size() > groupPosition) {
            List<ChildInfo> childList = groupList.get(groupPosition).getListChilds();
            if (null != childList && childList.size() > childPosition) {
                return childList.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A group with a null channel list counts as having no children; groupPosition itself must
        // be in range.
        List<ChildInfo> chidList =  groupList.get(groupPosition).getListChilds();
        if (chidList == null){
            return 0;
        }
        return chidList.size();
    }

    class ChildViewHolder {
        TextView channelText;
        ImageView channelIconImageView;
        Switch alarm_out_channel_switch;
        CheckBox favoriteCheakBox;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_expandble_list_item, null);
            holder = new ChildViewHolder();
            holder.channelText = (TextView) convertView.findViewById(R.id.live_devicelist_channel_text);
            holder.channelIconImageView = (ImageView) convertView.findViewById(R.id.channel_icon_view);
            holder.alarm_out_channel_switch = (Switch) convertView.findViewById(R.id.alarm_out_channel_switch);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Even and odd rows get different backgrounds, so every bind sets one to undo the recycled
        // view's stripe.
        if (childPosition % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.live_list_selector_color);
        } else {
            convertView.setBackgroundResource(R.drawable.live_list_selector);
        }
        ChildInfo model = (ChildInfo) getChild(groupPosition, childPosition);
        holder.channelText.setText(model.getName());

        // The icon is picked by priority: a stopped channel first, then an offline one, then the
        // normal icon.
        if (model.isStop()) {
            holder.channelIconImageView.setBackgroundResource(R.drawable.mini_channel_playing);
        } else if (!model.isOnline()) {
            holder.channelIconImageView.setBackgroundResource(R.drawable.device_state_off);
        } else {
            holder.channelIconImageView.setBackgroundResource(R.drawable.mini_channel);
        }
        boolean cheakable = mCheakable;
        if (isShowSwitch) {
            // The switch's checked state is rebuilt from the model on every bind, because a
            // recycled row may carry another channel's state.
            holder.alarm_out_channel_switch.setTag(childPosition);
            holder.alarm_out_channel_switch.setVisibility(View.VISIBLE);
            if (model.getAlarmout() == 1) {
                holder.alarm_out_channel_switch.setChecked(true);
            } else {
                holder.alarm_out_channel_switch.setChecked(false);
            }

        } else {
            holder.alarm_out_channel_switch.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (null != groupList && groupList.size() > groupPosition) {
            return groupList.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (groupList != null) {
            return groupList.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    class ViewHolder {
        ImageView devImg;  //设备图片
        TextView deviceText;  //设备名称
        TextView deviceipText;  //ip地址
        TextView deviceportText; //设备端口
        ImageView img;
        CheckBox checkSelect; //选择框
    }


    /**
     * 设备列表
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.multiselect_listview_item, null);
            holder = new ViewHolder();
            holder.devImg = (ImageView) convertView.findViewById(R.id.device_status_img);
            holder.deviceText = (TextView) convertView.findViewById(R.id.multiselect_listview_name_text);
            holder.deviceipText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceip);
            holder.deviceportText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceport);
            holder.img = (ImageView) convertView.findViewById(R.id.multiselect_listview_img);
            holder.checkSelect = (CheckBox) convertView.findViewById(R.id.multiselect_listview_checkbox);
            holder.checkSelect.setSelected(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The extra image is hidden on every group row.
        holder.img.setVisibility(View.GONE);
        if (isShowCheckBox) {
            // The listener reads the group from the button's tag instead of capturing
            // groupPosition, so it always acts on the group the row currently shows.
            holder.checkSelect.setTag(groupPosition);
            holder.checkSelect.setVisibility(View.VISIBLE);
            holder.checkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int group = (Integer) buttonView.getTag();
                    GroupInfo groupInfo = (GroupInfo) getGroup(group);
                    if (isChecked) {
                        groupInfo.setSelect(true);
                    } else {
                        groupInfo.setSelect(false);
                    }
                }
            });
            // A recycled row shows this group's own choice.
            holder.checkSelect.setChecked(((GroupInfo) getGroup(groupPosition)).isSelect());
        } else {
            holder.checkSelect.setVisibility(View.GONE);
        }

        GroupInfo model = (GroupInfo) getGroup(groupPosition);
        holder.deviceText.setText(model.getDeviceName());
        if (!model.isFavorite()) {
            EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDevName(model.getDeviceName());
            // A row recycled from a favourite group shows its address again.
            holder.deviceipText.setVisibility(View.VISIBLE);
            holder.deviceportText.setVisibility(View.VISIBLE);
            // A device that uses a DDNS id shows that id in place of the IP address and leaves the
            // port blank.
            if(eyeHomeDevice.isUseDDNSid()){
                holder.deviceipText.setText(mContext.getString(R.string.login_ddns_id) + ":" + eyeHomeDevice.getDdnsid());
                holder.deviceportText.setText("");
            }else{
                holder.deviceipText.setText(eyeHomeDevice.getDeviceIP());
                holder.deviceportText.setText(String.valueOf(eyeHomeDevice.getDevicePort()));
            }
            if (eyeHomeDevice.isLogined()) {
                // For a logged-in device the arrow follows the expanded state only when
                // requestCode is 2 or 5 or the adapter is checkable; otherwise it always points
                // right.
                if (requestCode == 2 || requestCode == 5 || mCheakable){
                    if (isExpanded) {
                        holder.devImg.setBackgroundResource(R.drawable.device_arrow_down);
                    } else {
                        holder.devImg.setBackgroundResource(R.drawable.device_arrow_right);
                    }
                }else {
                    holder.devImg.setBackgroundResource(R.drawable.device_arrow_right);
                }

                if (isShowCheckBox) {
                    holder.checkSelect.setEnabled(true);
                }
            } else {
                // A device that is not logged in shows the off icon and, if checkboxes are shown,
                // a disabled checkbox.
                if (isShowCheckBox) {
                    holder.checkSelect.setEnabled(false);
                }
                holder.devImg.setBackgroundResource(R.drawable.device_state_off);
            }
        } else {
            // Favourite groups show no address and no checkbox, even when checkboxes are turned
            // on.
            holder.deviceipText.setVisibility(View.GONE);
            holder.deviceipText.setText("");
            holder.deviceportText.setVisibility(View.GONE);
            holder.deviceportText.setText("");
            holder.checkSelect.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which move when groups or children are added or removed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Takes effect on the next group bind, where it is read when choosing the arrow icon.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
