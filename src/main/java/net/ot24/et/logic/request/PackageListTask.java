/*
 * Loads the selectable packages with package.get and turns the reply's package array into
 * MyPackage objects for a PackageListListener. A non-empty array produces a leading default entry
 * with comboId "0", labels from resources and active set to false, followed by one entry per
 * server item in array order. The stored User's current package is then moved to index 1, straight
 * after the default entry. An empty array yields an empty list.
 */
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
        // equals is called on this id, so a null package id throws NullPointerException once the
        // list holds two or more entries.
        String currentComId = User.getFromDB().getPackageId();
        int maxSize = listPackage.size();
        // Starting at 1 leaves the default entry at index 0 in place, and break stops at the first
        // match. For example, [default, A, B, C] with C current becomes [default, C, A, B].
        for (int i = 1; i < maxSize; i++) {
            if (currentComId.equals(((MyPackage) listPackage.get(i))
                    .getComboId())) {
                listPackage.add(1, listPackage.remove(i));
                break;
            }
        }
    }

    @Override
    public void putParams(JSONObject request) throws JSONException {
        request.put("method", "package.get");
        request.put("params", null);
    }

    @Override
    public void putExtras(JSONObject result) throws JSONException {
        // getJSONArray throws if package is absent or not an array, and getString throws on any
        // missing field except pmoney; either way no list reaches the listener.
        JSONArray packageArray = result.getJSONArray("package");
        MyPackage pkg;
        JSONObject pkgJson;
        List listPackage = new ArrayList();
        // 设置默认套餐
        if (packageArray != null && packageArray.length() > 0) {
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
            for (int i = 0; i < packageArray.length(); i++) {
                pkg = new MyPackage();
                pkgJson = (JSONObject) packageArray.get(i);
                pkg.setComboId(pkgJson.getString("pid"));
                pkg.setComBalance(pkgJson.getString("pbalance"));
                pkg.setRtnBalance(pkgJson.getString("rbalance"));
                pkg.setEnddate(pkgJson.getString("enddate"));
                pkg.setInfo(pkgJson.getString("pinfo"));
                pkg.setImgUrl(pkgJson.getString("url"));
                pkg.setComName(pkgJson.getString("pname"));
                if (pkgJson.has("pmoney")) {
                    pkg.setPmoney(pkgJson.getString("pmoney"));
                }
                // Only the exact string "1" marks a package active; "0" or "true" both leave it
                // inactive.
                pkg.setActive("1".equals(pkgJson.getString("isactive")));
                listPackage.add(pkg);
            }
            moveCurrentPackageFirst(listPackage);
        }
        ((PackageListListener) listener).onSuccess(listPackage);
    }
}
