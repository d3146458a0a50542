/*
 * Keeps the online customer-service data for the app. fetchServiceModel posts the app version to
 * an endpoint chosen by environment, parses the JSON reply into CtripCustomerServiceModel with its
 * unit and hot-question lists, and writes it with Java serialization into the app's files
 * directory, and getServiceModel reads that file back. A second file holds
 * CtripCustomerServiceConfigModel, whose one guide-overlay flag is written by saveGuideLayout or
 * applyDefaultConfig and read by getShowGuideLayout. File reads and writes synchronize on the
 * singleton. Each method but the constructor first asks ASMUtils.getInterface for a handler under
 * a fixed key string and its own index; if one is returned, the method passes its arguments to
 * accessFunc and skips its own body.
 */
package ctrip.business.customservice;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miderel.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.config.CtripConfig;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客服管理中心
 */
public class CtripCustomerServiceManager {

    //是否启用在线客服
    private boolean enabled = true;

    /**
     * Application context from CtripBaseApplication, used only to find the files directory.
     */
    private final Context context;
    /**
     * Both paths sit in the same files directory but are written and read on their own, so
     * replacing one file never touches the other.
     */
    private final String modelFilePath;
    private final String configFilePath;
    /**
     * Lazily created singleton, filled by getInstance with double-checked locking on the class
     * object.
     */
    private static CtripCustomerServiceManager instance = null;


    /**
     * Private so that getInstance is the only way to build the manager; the two paths are fixed
     * here and never change afterwards.
     */
    private CtripCustomerServiceManager() {
        this.context = CtripBaseApplication.getInstance();
        modelFilePath = context.getFilesDir() + "/customer_service_local.serl";
        configFilePath = context.getFilesDir() + "/customer_service_config_local.serl";
    }

    public static CtripCustomerServiceManager getInstance() {
        // When a handler exists for index 1, it supplies the instance and the local singleton is
        // bypassed.
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 1) != null)
            return (CtripCustomerServiceManager) ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 1).accessFunc(1, new Object[0], null);
        // The outer check avoids the lock once the instance exists; the inner one stops two
        // threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (CtripCustomerServiceManager.class) {
                if (instance == null) {
                    instance = new CtripCustomerServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否可以启动在线客服
     */
    public boolean isEnabled() {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 2) != null)
            return ((Boolean) ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 2).accessFunc(2, new Object[0], this)).booleanValue();
        // Starts as true and changes only through setEnabled; the flag lives in memory and is not
        // written to either file, so a new process starts enabled again.
        return enabled;
    }

    /**
     * 设置是否启用客服
     */
    public void setEnabled(boolean enabled) {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 3) != null) {
            // The boolean is passed boxed as a Byte, 1 for true and 0 for false.
            ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 3).accessFunc(3, new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        this.enabled = enabled;
    }


    /**
     * 请求客服数据并保存到本地
     */
    public void fetchServiceModel() {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 4) != null) {
            ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 4).accessFunc(4, new Object[0], this);
            return;
        }
        // Outside test builds the production endpoint is used, otherwise the FAT or UAT host; a
        // test environment that is neither leaves the URL empty.
        String url = "";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                url = "https://fat.kefu.service.example/appkefuhomeservice/json/GetAppHomeData";
            } else if (Env.isUAT()) {
                url = "https://uat.kefu.service.example/appkefuhomeservice/json/GetAppHomeData";
            }
        } else {
            url = "https://m.service.example/restapi/soa2/11083/GetAppHomeData.json";
        }

        JSONObject requestBean = new JSONObject();
        requestBean.put("version", CtripConfig.VERSION);
        // The reply arrives asynchronously in the callback below, so fetchServiceModel returns
        // before anything is saved, and an immediate getServiceModel may still return the previous
        // model or null.
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(url, requestBean);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                if (ASMUtils.getInterface("17250eb4dbaaf408a66e1155538eb246", 1) != null) {
                    ASMUtils.getInterface("17250eb4dbaaf408a66e1155538eb246", 1).accessFunc(1, new Object[]{response}, this);
                    return;
                }
                // If data, chatService, phoneService, buList or hotQuestionList is absent, the
                // next call on it throws; the catch then drops the whole reply, so nothing is
                // saved and the earlier file stays in place.
                try {
                    JSONObject bean = response.responseBean;
                    // A response with no body saves nothing and leaves the last stored model
                    // unchanged.
                    if (bean != null) {
                        CtripCustomerServiceModel model = new CtripCustomerServiceModel();

                        JSONObject data = bean.getJSONObject("data");

                        JSONObject chatService = data.getJSONObject("chatService");
                        model.chatServiceUrl = chatService.getString("Url");

                        JSONObject phoneService = data.getJSONObject("phoneService");
                        model.isBosUser = phoneService.getBoolean("IsBosUser");
                        model.bosUserPhone = phoneService.getString("BosUserPhone");
                        model.noneBosUserUrl = phoneService.getString("NoneBosUserUrl");

                        JSONArray buData = data.getJSONArray("buList");
                        // The list is sized to the array length; an empty buList array yields an
                        // empty list, not null.
                        int len = buData.size();
                        List<CustomerBuModel> buList = new ArrayList<CustomerBuModel>(len);
                        for (int i = 0; i < len; i++) {
                            JSONObject buInfo = buData.getJSONObject(i);
                            CustomerBuModel buModel = new CustomerBuModel();
                            // imageId is never set here, so it stays 0 in every stored unit.
                            buModel.buCode = buInfo.getString("BUCode");
                            buModel.name = buInfo.getString("Name");
                            buModel.imageUrl = buInfo.getString("ImageUrl");
                            buModel.url = buInfo.getString("Url");
                            buModel.urltype = buInfo.getString("UrlType");
                            buList.add(buModel);
                        }
                        model.buList = buList;

                        JSONArray hotQuestionData = data.getJSONArray("hotQuestionList");
                        int hotLen = hotQuestionData.size();
                        List<CustomerHotQuestionModel> questionList = new ArrayList<CustomerHotQuestionModel>(hotLen);
                        for (int i = 0; i < hotLen; i++) {
                            JSONObject hotQuestionInfo = hotQuestionData.getJSONObject(i);
                            CustomerHotQuestionModel hotQuestionModel = new CustomerHotQuestionModel();
                            hotQuestionModel.content = hotQuestionInfo.getString("Content");
                            hotQuestionModel.url = hotQuestionInfo.getString("Url");
                            questionList.add(hotQuestionModel);
                        }
                        model.questionList = questionList;

                        // Only a model whose every section parsed reaches the file, and it
                        // replaces the previous file whole.
                        saveServiceModel(model);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                // Without a handler an error does nothing, so a failed request leaves the stored
                // model as it was.
                if (ASMUtils.getInterface("17250eb4dbaaf408a66e1155538eb246", 2) != null) {
                    ASMUtils.getInterface("17250eb4dbaaf408a66e1155538eb246", 2).accessFunc(2, new Object[]{error}, this);
                    return;
                }
            }
        });
    }

    /**
     * 应用默认配置
     */
    public void applyDefaultConfig() {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 5) != null) {
            ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 5).accessFunc(5, new Object[0], this);
            return;
        }
        // 614.000 版本且未保存过配置时，默认显示引导蒙层
        if (this.getShowGuideLayout().equals("") && CtripConfig.VERSION.equals("614.000")) {
            // getShowGuideLayout returns an empty string when the config file is missing or
            // unreadable, so this default is written only before any config exists.
            CtripCustomerServiceConfigModel model = new CtripCustomerServiceConfigModel();
            model.isShowGuideLayout = "1";
            saveConfigModel(model);
        }
    }

    /**
     * 保存客服数据模型
     */
    private void saveServiceModel(CtripCustomerServiceModel model) {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 6) != null) {
            ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 6).accessFunc(6, new Object[]{model}, this);
            return;
        }
        // A null model is ignored instead of writing a file.
        if (model != null) {
            // Locking on the manager orders this write with getServiceModel's read, so on this
            // instance a reader never sees the file half written.
            synchronized (CtripCustomerServiceManager.this) {
                writeSerializable(model, modelFilePath);
            }
        }
    }

    /**
     * 获取客服数据模型
     */
    public CtripCustomerServiceModel getServiceModel() {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 7) != null)
            return (CtripCustomerServiceModel) ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 7).accessFunc(7, new Object[0], this);
        synchronized (CtripCustomerServiceManager.this) {
            // Returns null when no model was ever saved or the file can't be deserialized.
            return (CtripCustomerServiceModel) readSerializable(modelFilePath);
        }
    }

    /**
     * 保存是否展示引导蒙层
     */
    public void saveGuideLayout(String isShowGuideLayout) {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 8) != null) {
            ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 8).accessFunc(8, new Object[]{isShowGuideLayout}, this);
            return;
        }
        // A new config model replaces the whole config file; since the model has a single field,
        // no other setting is lost.
        CtripCustomerServiceConfigModel model = new CtripCustomerServiceConfigModel();
        model.isShowGuideLayout = isShowGuideLayout;
        saveConfigModel(model);
    }

    /**
     * 保存配置信息
     */
    private void saveConfigModel(CtripCustomerServiceConfigModel model) {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 9) != null) {
            ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 9).accessFunc(9, new Object[]{model}, this);
            return;
        }
        if (model != null) {
            synchronized (CtripCustomerServiceManager.this) {
                writeSerializable(model, configFilePath);
            }
        }
    }

    /**
     * 判断是否显示引导蒙层
     */
    public String getShowGuideLayout() {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 10) != null)
            return (String) ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 10).accessFunc(10, new Object[0], this);
        try {
            synchronized (CtripCustomerServiceManager.this) {
                // When the file is absent, readSerializable returns null and dereferencing it
                // throws; the catch logs it and the method falls through to the empty string,
                // which applyDefaultConfig reads as not yet saved. A stored flag is returned as it
                // was written.
                return ((CtripCustomerServiceConfigModel) readSerializable(configFilePath)).isShowGuideLayout;
            }
        } catch (Exception e) {
            LogUtil.e("CSCustomerService 访问遮罩本地数据异常", e.getMessage());
        }
        return "";
    }

    /**
     * Cached service data written by saveServiceModel. serialVersionUID is fixed at 1, so
     * compatible field changes still read old files, while incompatible ones raise
     * InvalidClassException and readSerializable deletes the file.
     */
    public static class CtripCustomerServiceModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public boolean isBosUser;
        public String chatServiceUrl;
        public String bosUserPhone;
        public String noneBosUserUrl;
        public List<CustomerBuModel> buList;
        public List<CustomerHotQuestionModel> questionList;
    }


    /**
     * Holds the guide-overlay flag as a string: "1" when written by applyDefaultConfig, or
     * whatever value saveGuideLayout receives.
     */
    public static class CtripCustomerServiceConfigModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public String isShowGuideLayout;
    }

    /**
     * One unit entry parsed from the buList array of the reply.
     */
    public static class CustomerBuModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public int imageId;
        public String buCode;
        public String name;
        public String imageUrl;
        public String url;
        public String urltype;
    }

    /**
     * One entry parsed from hotQuestionList, pairing the question text with its link.
     */
    public static class CustomerHotQuestionModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public String content;
        public String url;
    }

    private boolean writeSerializable(Serializable obj, String path) {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 11) != null)
            return ((Boolean) ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 11).accessFunc(11, new Object[]{obj, path}, this)).booleanValue();
        ObjectOutput out = null;
        try {
            // FileOutputStream truncates an existing file, so each save replaces the whole stored
            // object.
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(obj);
            out.flush();
            // Returns true once the object is flushed; both save methods ignore this result.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // out stays null when the stream could not be opened, so there is nothing to close; a
            // close failure is ignored because the data was already flushed or the write had
            // already failed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    private Serializable readSerializable(String path) {
        if (ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 12) != null)
            return (Serializable) ASMUtils.getInterface("496a939d64da961b48acf866af244a23", 12).accessFunc(12, new Object[]{path}, this);
        Serializable object = null;
        ObjectInput in = null;
        FileInputStream file = null;
        try {
            // A missing file throws FileNotFoundException here, which is caught below, so the
            // method returns null.
            file = new FileInputStream(path);
            in = new ObjectInputStream(file);
            object = (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // 类结构变化导致无法反序列化时删除旧文件
            if (e instanceof InvalidClassException) {
                // With the file gone, later reads return null quietly instead of failing again,
                // until a new save recreates it.
                new File(path).delete();
            }
        } finally {
            // Closing the ObjectInputStream also closes the file beneath it, so the file is closed
            // directly only when the wrapper was never built.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (file != null) {
                // the stream header could not be read (an empty or cut file)
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // null after any failure, otherwise the object that was read.
        return object;
    }

}
