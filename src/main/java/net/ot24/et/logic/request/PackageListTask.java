package net.ot24.et.logic.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.entity.MyPackage;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageListTask extends BaseTask {

    public PackageListTask(Context ctx) {
        super(ctx, "package/get", true);
    }

    /**
     * 将套餐列表中当前套餐的位置移至第二
     */
    private void moveCurrentPackageFirst(List listPackage) {
        // The current package id must not be null, or equals throws.
        String currentComId = User.getFromDB().getPackageId();
        int maxSize = listPackage.size();
        // The search starts at index 1 so the default entry at index 0 never moves. For example,
        // [default, A, B, C] with C current becomes [default, C, A, B].
        for (int i = 1; i < maxSize; i++) {
            if (currentComId.equals(((MyPackage) listPackage.get(i))
                    .getComboId())) {
                // The loop breaks straight after the list changes, so the fixed maxSize never
                // indexes past the end. If no id matches, the order is left unchanged.
                listPackage.add(1, (MyPackage) listPackage.remove(i));
                break;
            }
        }
    }

    @Override
    public void putParams(JSONObject request) throws JSONException {
        request.put("method", "package.get");
        // In org.json, putting null removes the key, so this request ends up carrying only
        // "method".
        request.put("params", null);
    }

    @Override
    public void putExtras(JSONObject result) throws JSONException {
        // getJSONArray throws when "package" is missing. An empty array produces an empty list
        // with no default entry.
        JSONArray palnarr = result.getJSONArray("package");
        MyPackage ropt;
        JSONObject mopt;
        List listPackage = new ArrayList();
        // 设置默认套餐
        if (palnarr != null && palnarr.length() > 0) {
            // This synthetic entry, with comboId "0", always sits at index 0 in front of the
            // server's packages.
            MyPackage packageCurrent = new MyPackage();
            packageCurrent.setComboId("0");
            packageCurrent.setComBalance(Runtimes.getContext().getString(
                    EtR.getStringId("package_current")));
            packageCurrent.setRtnBalance("");
            packageCurrent.setEnddate(Runtimes.getContext().getString(
                    EtR.getStringId("package_select")));
            packageCurrent.setInfo("");
            packageCurrent.setImgUrl("");
            packageCurrent.setComName(Runtimes.getContext().getString(
                    EtR.getStringId("package_default")));
            packageCurrent.setActive(false);
            listPackage.add(packageCurrent);
            for (int i = 0; i < palnarr.length(); i++) {
                ropt = new MyPackage();
                // Every field except pmoney is required. A missing one throws JSONException and no
                // list is delivered.
                mopt = (JSONObject) palnarr.get(i);
                ropt.setComboId(mopt.getString("pid"));
                ropt.setComBalance(mopt.getString("pbalance"));
                ropt.setRtnBalance(mopt.getString("rbalance"));
                ropt.setEnddate(mopt.getString("enddate"));
                ropt.setInfo(mopt.getString("pinfo"));
                ropt.setImgUrl(mopt.getString("url"));
                ropt.setComName(mopt.getString("pname"));
                if (mopt.has("pmoney")) {
                    ropt.setPmoney(mopt.getString("pmoney"));
                }
                ropt.setActive("1".equals(mopt.getString("isactive")));
                listPackage.add(ropt);
            }
            moveCurrentPackageFirst(listPackage);
        }
        ((PackageListListener) listener).onSuccess(listPackage);
    }
}
