package com.ym.ecpark.bugatti;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ym.ecpark.bugatti.adapter.MainItemAdapter;
import com.ym.ecpark.bugatti.retrofit.response.MainDataResponse;
import com.ym.ecpark.bugatti.view.MainActivity;
import com.ym.ecpark.bugatti.view.MessageActivity;
import com.ym.ecpark.bugatti.view.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    /**
     * Looks the view up under the given root, so the same helper serves grid cells, module rows
     * and the decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started intent, so each call must follow exactly one click that launched
     * something.
     */
    private static void assertDeepLink(String url, String title) {
        Intent intent = nextStartedActivity();
        assertEquals("cn.ecparck.depplinking", intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    public void homeShowsTodayCountsModulesUnreadAndOpensLinks() throws Exception {
        login("sa1");
        // The login leaves MainActivity as the next started intent, and starting the screen from
        // that intent reproduces the real launch.
        MainActivity home = start(MainActivity.class, nextStartedActivity());
        GridView top = (GridView) home.findViewById(R.id.act_main_gv_top);
        RecyclerView modules = (RecyclerView) home.findViewById(R.id.act_main_rv_module);
        // The grids fill asynchronously, so all three conditions are polled together before any
        // child is read.
        waitFor(() -> top.getChildCount() == 3 && modules.getChildCount() == 2
                && text(home.getWindow().getDecorView(), R.id.act_main_tv_unread).equals("未读消息：2"));
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            cells.add(text(top.getChildAt(i), R.id.item_gv_main_top_tv_count) + " "
                    + text(top.getChildAt(i), R.id.item_gv_main_tv_top_name));
        }
        // Each cell shows done/total followed by its name; for example, 2/4 is 2 of sa1's 4
        // maintenance appointments today.
        assertEquals(Arrays.asList("2/4 今日保养预约", "1/2 今日故障预约", "0/1 今日事故预约"), cells);
        List<String> items = new ArrayList<>();
        for (int m = 0; m < 2; m++) {
            View row = modules.getChildAt(m);
            GridView grid = (GridView) row.findViewById(R.id.item_rv_main_modular_gv);
            items.add(text(row, R.id.item_rv_main_modular_title));
            for (int i = 0; i < grid.getChildCount(); i++) {
                items.add(text(grid.getChildAt(i), R.id.item_gv_main_module_tv_title) + " "
                        + text(grid.getChildAt(i), R.id.item_gv_main_module_tv_msg));
            }
        }
        // Each module title is followed by its items in grid order, and each item pairs its name
        // with its badge count.
        assertEquals(Arrays.asList("提醒", "保养提醒 7", "故障提醒 3", "事故提醒 2",
                "预约", "保养预约 3", "故障预约 1", "事故预约 1"), items);

        click(top.getChildAt(0).findViewById(R.id.item_gv_main_top_ll));
        assertDeepLink("bjd://appointment_maintain?timeType=1", "今日保养预约");
        GridView reminds = (GridView) modules.getChildAt(0).findViewById(R.id.item_rv_main_modular_gv);
        click(reminds.getChildAt(1).findViewById(R.id.item_gv_main_module_ll));
        // The remind cell's link carries an empty timeType, unlike the top cell's timeType=1.
        assertDeepLink("bjd://remind_failure?timeType=&tipType=2", "故障提醒");
        click(home.findViewById(R.id.act_main_btn_message));
        assertEquals(MessageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.act_main_btn_setting));
        assertEquals(SettingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgeIsCappedAt99AndHiddenAtZeroOnReusedCell() {
        Context app = RuntimeEnvironment.getApplication();
        MainDataResponse.Item many = new MainDataResponse.Item();
        // 150 does not fit the two-digit badge, so the adapter is expected to show 99.
        many.totalCount = 150;
        MainItemAdapter adapter = new MainItemAdapter(app,
                new ArrayList<>(Arrays.asList(many, new MainDataResponse.Item())));
        GridView grid = new GridView(app);
        View cell = adapter.getView(0, null, grid);
        TextView badge = (TextView) cell.findViewById(R.id.item_gv_main_module_tv_msg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99", badge.getText().toString());
        // Passing the first cell back as convertView checks that binding a zero count hides a
        // badge that an earlier bind made visible.
        assertEquals(View.GONE, adapter.getView(1, cell, grid).findViewById(R.id.item_gv_main_module_tv_msg).getVisibility());
    }

    @Test
    public void settingsShowsTitleAndBackArrowFinishes() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        assertEquals("设置", text(settings.getWindow().getDecorView(), R.id.toolbar_tv_title));
        ViewGroup toolbar = (ViewGroup) settings.findViewById(R.id.toolbar);
        // The back arrow is located as whichever toolbar child is an ImageButton, rather than by
        // id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
        assertTrue(settings.isFinishing());
        // Finishing removes the settings screen from ActivityStackManager, which leaves the stack
        // empty.
        assertEquals(0, ActivityStackManager.getInstance().size());
    }
}
