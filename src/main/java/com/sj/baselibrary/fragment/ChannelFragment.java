/*
 * Lets the user pick a Wi-Fi channel from a fixed list and draws a per-channel strength histogram.
 * The stored "wifi_channel" preference sets the initial spinner selection. A later user selection
 * is saved back to that preference and passed to SJBaseApplication.setWifiChannel. While the
 * fragment is resumed it listens on EventBus; a SETTING_WIFI_CHANNEL_STRENGTH message carries raw
 * bytes that onMessage splits into channel/strength pairs, averages per listed channel, shifts by
 * 100 and hands to HistogramView in the same order as the spinner items.
 */
package com.sj.baselibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.view.HistogramView;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelFragment extends Fragment {

    private Spinner spinnerWifi;
    /**
     * Set to false by the first onItemSelected call, so only selections after it are saved and
     * sent to the application.
     */
    private boolean first = true;
    private HistogramView histogramView;

    /**
     * One list serves both as the spinner entries and as the histogram order: values[k] in
     * onMessage belongs to items[k]. The entries are strings for the adapter and are parsed with
     * Integer.parseInt when selected, so each must stay a plain integer.
     */
    private String[] items = {"36", "40", "44", "48", "149", "153", "157", "161", "165"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.setting_channel_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spinnerWifi = view.findViewById(R.id.spinner_wifi);
        histogramView = view.findViewById(R.id.histogram_view);

        String oldWifiChannel = SPUtils.getInstance(getContext()).getString("wifi_channel", items[0]);

        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (getContext(), R.layout.spnner_list_item, items);
        spinnerWifi.setAdapter(adapter);

        // A stored value that is not in items maps to position 0, so the spinner then shows the
        // first channel.
        int position = getPosition(oldWifiChannel);
        spinnerWifi.setSelection(position);

        spinnerWifi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first callback comes from the initial setSelection
                if (first) {
                    first = false;
                } else {
                    int channel = Integer.parseInt(items[position]);
                    SPUtils.getInstance(getContext()).put("wifi_channel", items[position]);
                    SJBaseApplication.getInstance().setWifiChannel(channel);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only requests the strengths; the histogram is filled when a
        // SETTING_WIFI_CHANNEL_STRENGTH event reaches onMessage.
        SJBaseApplication.getInstance().getWifiChannelStrength();
    }

    /**
     * Linear search by string equality. It calls equals on the argument, so the argument must be
     * non-null; no match returns 0.
     */
    public int getPosition(String currentWifiChannel) {
        for (int i = 0; i < items.length; i++) {
            if (currentWifiChannel.equals(items[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is tied to onResume/onPause, so events are delivered only while the
        // fragment is resumed and each register is paired with one unregister.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage message) {

        switch (message.type) {
            case EventMessage.SETTING_WIFI_CHANNEL: //发送
                break;
            case EventMessage.SETTING_WIFI_CHANNEL_STRENGTH: //接收
                byte[] received = (byte[]) message.data;
                // Bytes 0..4 are a header; a message with no bytes after that header still passes
                // this check, yields an empty payload and ends with a histogram of zeros.
                if (received == null || received.length < 5) {
                    return;
                }
                // Read as unsigned but only logged; the loop below uses payload.length instead.
                int size = received[4] & 0xff;
                byte[] payload = new byte[received.length - 5];
                System.arraycopy(received, 5, payload, 0, payload.length);
                LogUtils.d("通道强度", size, ObjectUtils.bytesToHexString(payload));
                //将扫描到的 数据解析 放置到集合上
                List<StrengthBean> strengthList = new ArrayList<>();
                // Walks [channel, strength] pairs; an odd trailing byte is dropped by the i + 1
                // bound.
                for (int i = 0; i + 1 < payload.length; i += 2) {
                    StrengthBean strengthBean = new StrengthBean();
                    strengthBean.setChannel(payload[i] & 0xff);
                    // The strength byte is stored signed, so raw bytes 0x80..0xFF become negative
                    // numbers.
                    strengthBean.setStrength(payload[i + 1]);
                    // Posted once for every weak pair, so one message can post several
                    // WIFI_CHANNEL_WEAK events; negative (high raw) bytes also pass this test.
                    if (payload[i + 1] <= 35){
                        EventBus.getDefault().post(new EventMessage(EventMessage.WIFI_CHANNEL_WEAK));
                    }

                    strengthList.add(strengthBean);
                    LogUtils.d("数据", i, strengthBean.toString(), ObjectUtils.bytesToHexString(new byte[]{payload[i + 1]}));
                }
                //获取通道强度显示在ui上

                Map<Integer, Integer> sum = new HashMap<>();
                // Pre-seeding all nine channels lets the containsKey test below drop pairs for any
                // other channel and keeps the get calls from returning null.
                sum.put(36, 0);
                sum.put(40, 0);
                sum.put(44,0);
                sum.put(48,0);
                sum.put(149,0);
                sum.put(153,0);
                sum.put(157,0);
                sum.put(161,0);
                sum.put(165,0);

                Map<Integer, Integer> count = new HashMap<>();
                count.put(36, 0);
                count.put(40, 0);
                count.put(44,0);
                count.put(48,0);
                count.put(149,0);
                count.put(153,0);
                count.put(157,0);
                count.put(161,0);
                count.put(165,0);

                Map<Integer, Integer> average = new HashMap<>();
                average.put(36, 0);
                average.put(40, 0);
                average.put(44,0);
                average.put(48,0);
                average.put(149,0);
                average.put(153,0);
                average.put(157,0);
                average.put(161,0);
                average.put(165,0);

                for (int i = 0; i < strengthList.size(); i++) {
                    StrengthBean bean = strengthList.get(i);
                    if (!sum.containsKey(bean.getChannel())) {
                        continue;
                    }
                    sum.put(bean.getChannel(), sum.get(bean.getChannel()) + bean.getStrength());
                    count.put(bean.getChannel(), count.get(bean.getChannel()) + 1);
                }

                for (Map.Entry<Integer, Integer> entry : sum.entrySet()) {

                    int key = entry.getKey();
                    int value = entry.getValue();
                    int itemCount = count.get(key);

                    if (itemCount != 0) {
                        // Integer division before the shift: strengths 60 and 65 on channel 36
                        // give 125 / 2 = 62, then 62 - 100 = -38. Channels with no samples keep
                        // the 0 seeded in average.
                        int averageValue = value / itemCount - 100;
                        average.put(key, averageValue);
                    }
                }
                //最终的通道强度值
                int[] values = new int[9];
                // Index order matches items, so each bar lines up with the spinner list.
                values[0] = average.get(36);
                values[1] =  average.get(40);
                values[2] =  average.get(44);
                values[3] =  average.get(48);
                values[4] =  average.get(149);
                values[5] =  average.get(153);
                values[6] =  average.get(157);
                values[7] =  average.get(161);
                values[8] =  average.get(165);
                histogramView.setData(values);
                break;
        }

    }

}
