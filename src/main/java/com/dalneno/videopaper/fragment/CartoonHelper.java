/*
 * Maps a template's slots to source images and runs a server conversion for the selected ones,
 * where a slot is selected when its entry in ExtraParam.cartoonFlags is 1. fillCropPaths and
 * fillCropItems give every slot a source path. countUnselected and isItemSelected read the flags,
 * and canProceedWithNetwork stops the flow when a selected slot exists but there is no network.
 * For each selected slot, processCartoonItem sends the image through uploadFile, which
 * base64-encodes the file, sends it with the slot type and network type, and writes the decoded
 * reply to the given path.
 */
package com.dalneno.videopaper.fragment;

import android.content.Context;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.CropBitmapAdapter;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.api4.ContentApi;
import nordaria.common.Base64Codec;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import com.dalneno.corelib.net.ErrorMessages;
import nordaria.core2.Response2;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CartoonHelper {

    /**
     * uploadFile returns this when the reply code was 0 and the decoded image was written; any
     * other nonzero server code is passed back as it came.
     */
    public static final int res_code_succeed = 0;
    /**
     * uploadFile returns this when reading the file, the request, decoding or writing throws.
     */
    public static final int res_code_fail = 1;

    /**
     * Reads the whole file into memory before encoding, so memory use grows with the file size.
     */
    public static int uploadFile(String filePath, int type, String cartoonPath) {
        int resCode = -1;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(filePath);
            bos = new ByteArrayOutputStream();
            int len = 0;
            byte[] buff = new byte[1024 * 10];
            while ((len = fis.read(buff, 0, buff.length)) > 0) {
                bos.write(buff, 0, len);
            }
            byte[] bytes = bos.toByteArray();
            String base64 = Base64Codec.encode(bytes);
            bos.reset();
            Response2 response = ContentApi.loadResourcesByTags(base64, type,
                    NetworkUtils.getNetworkType(AppGlobals.getContext()));
            resCode = response.getPageInfo().getCode();
            if (resCode == 0) {
                // On code 0, data must be a base64 string; any other type throws
                // ClassCastException, which the catch below turns into res_code_fail.
                byte[] decodeBytes = Base64Codec.decode((String) response.data);
                FileUtil.writeBytes(decodeBytes, cartoonPath);
                resCode = res_code_succeed;
            } else {
                resCode = response.getPageInfo().getCode();
            }
        } catch (Exception e) {
            // A missing file or a reply without page info also ends here, as res_code_fail.
            ErrorLogger.logError(e);
            resCode = res_code_fail;
        } finally {
            try {
                if (bos != null) {
                    bos.reset();
                    bos.close();
                }
            } catch (IOException e) {
                ErrorLogger.logError(e);
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                ErrorLogger.logError(e);
            }
        }
        return resCode;
    }

    /**
     * Each unselected slot (flag 0) takes the next source path, and a selected slot (flag 1)
     * reuses the last unselected slot's path. Indexes wrap by modulo. For example, flags [0,1,0,0]
     * with two paths gives path0, path0, path1, path0. cartoonFlags needs at least count entries.
     */
    public void fillCropPaths(int count, List<String> filePaths, TemplateBean.ExtraParam extraParam, ArrayList<String> cropPaths) {
        int unSelectIndex=-1;
        int orgCount = filePaths.size();
        for (int i = 0; i < count; i++) {
            if (extraParam.cartoonFlags[i] == 0) {
                unSelectIndex++;
            }
            // A selected slot seen before any unselected one still has -1 here and takes path0.
            // The modulo wraps once unselected slots outnumber the paths, so a third unselected
            // slot with two paths gets path0. filePaths must not be empty, or the modulo throws
            // ArithmeticException.
            int originalIndex = Math.max(unSelectIndex, 0) % orgCount;
            String filePath = filePaths.get(originalIndex);
            cropPaths.add(filePath);
        }
    }

    /**
     * Builds one CropItem per slot, with index set to the slot number. Without flags, or with
     * exactly one path per slot, slot i takes path i. Otherwise slots are mapped as in
     * fillCropPaths. filePaths must not be empty when count > 0.
     */
    public void fillCropItems(int count, String[] filePaths, TemplateBean.ExtraParam extraParam, ArrayList<CropBitmapAdapter.CropItem> cropItems) {
        // When there is one path per slot, the flags are ignored, so a selected slot keeps its own
        // path rather than repeating the previous one.
        if (extraParam==null||extraParam.cartoonFlags==null||filePaths.length==count){
            for(int i = 0; i < count; i++) {
                CropBitmapAdapter.CropItem cropItem = new CropBitmapAdapter.CropItem();
                if (i < filePaths.length) {
                    cropItem.path = filePaths[i];
                } else {
                    // Example: three paths and five slots give paths 0, 1, 2, 0, 1.
                    int originalIndex = i % filePaths.length;
                    cropItem.path = filePaths[originalIndex];
                }
                cropItem.index = i;
                cropItems.add(cropItem);
            }
        }else {
            int orgCount=filePaths.length;
            int unSelectIndex=-1;
            for (int i=0;i<count;i++){
                CropBitmapAdapter.CropItem cropItem = new CropBitmapAdapter.CropItem();
                if (extraParam.cartoonFlags[i]==0){
                    unSelectIndex++;
                }
                int originalIndex = Math.max(unSelectIndex, 0) % orgCount;
                cropItem.path=filePaths[originalIndex];
                cropItem.index=i;
                cropItems.add(cropItem);
            }
        }
    }

    /**
     * Subtracts every flag equal to 1 in the whole array, even those past index count; count 4
     * with flags [0,1,0,1] gives 2. Without flags every slot counts as unselected.
     */
    public static int countUnselected(int count, TemplateBean.ExtraParam extraParam) {
        if (extraParam != null && extraParam.cartoonFlags != null) {
            int unSelectCount = count;
            int selectCount = 0;
            for (int i = 0; i < extraParam.cartoonFlags.length; i++) {
                if (extraParam.cartoonFlags[i] == 1) {
                    selectCount++;
                }
            }
            unSelectCount = unSelectCount - selectCount;
            return unSelectCount;
        } else {
            return count;
        }
    }

    public boolean isItemSelected(TemplateBean.ExtraParam extraParam, int index) {
        return extraParam != null && extraParam.cartoonFlags != null && index < extraParam.cartoonFlags.length &&
                index >= 0 && extraParam.cartoonFlags[index] == 1;
    }

    /**
     * Returns true when flags are absent or none is 1. With a selected slot, it needs a connection
     * and shows a toast when there is none.
     */
    public boolean canProceedWithNetwork(Context context, TemplateBean.ExtraParam extraParam) {
        boolean canNext = false;
        boolean hasPhone= false;
        if (extraParam!=null&&extraParam.cartoonFlags!=null){
            for (int i=0;i<extraParam.cartoonFlags.length;i++){
                if (extraParam.cartoonFlags[i]==1){
                    hasPhone=true;
                    break;
                }
            }
            if (!hasPhone){
                return true;
            }
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil2.showToast(context, R.string.personal_center_no_network);
                canNext = false;
            } else {
                canNext = true;
            }
        }else {
            canNext=true;
        }
        return canNext;
    }

    /**
     * Returns 1 when slot i is selected and its conversion failed, else 0, so callers can add up
     * failures across slots. Source and destination are the same path, so on success the converted
     * image replaces the file at cartoonPath.
     */
    public int processCartoonItem(TemplateBean.ExtraParam extraParam, String cartoonPath, int i) {
        int invalidNum = 0;
        if (isItemSelected(extraParam, i)) {
            int resCode = uploadFile(cartoonPath, extraParam.type, cartoonPath);
            if (resCode != CartoonHelper.res_code_succeed) {
                final String msg;
                // Three server codes get their own string resources. Any other code, res_code_fail
                // included, is looked up through ErrorMessages.
                switch (resCode) {
                    case 9077001:
                        msg = AppGlobals.getContext().getString(R.string.diy_cartoon_fail);
                        break;
                    case 9077002:
                        msg = AppGlobals.getContext().getString(R.string.diy_cartoon_fail_no_vip);
                        break;
                    case 9077003:
                        msg = AppGlobals.getContext().getString(R.string.diy_make_save_to_album_exceed_maximum);
                        break;
                    default:
                        msg = ErrorMessages.getMessage(resCode);
                        break;
                }
                invalidNum++;
                // The toast is posted to the main thread because this method may be called from a
                // worker thread.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showMessage(AppGlobals.getContext(), msg);
                    }
                });
            }
        }
        return invalidNum;
    }
}
