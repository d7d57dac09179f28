/*
 * Wraps calls to the toolbox's HTTP handlers and to one app-list service. Each public static
 * method builds a JSON request, sends it through HttpSession (or HttpPoster for apps), parses the
 * JSON reply with org.json and turns it into a result code, a data object or a raw List. Most
 * methods pass an "action" name plus the JSON as a form parameter through openWithParams.
 * getRomList and getSdCardInfo instead open a session with no arguments, encrypt their payload
 * with CryptoUtils and write the body themselves. The class keeps no fields; the two recovery-list
 * methods also write names and a CPU value into SharedPreferences.
 */
package cn.brirovo.qitutoolbox.api;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brirovo.qitutoolbox.data.DistinguishPhoneInfo;
import cn.brirovo.qitutoolbox.data.MarketRomInfo;
import cn.brirovo.qitutoolbox.data.ModelInfo;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.data.VersionLogInfo;
import cn.brirovo.qitutoolbox.util.CryptoUtils;
import cn.brirovo.qitutoolbox.util.HttpSession;
import cn.brirovo.qitutoolbox.util.HttpPoster;
import cn.brirovo.qitutoolbox.util.RomUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装调用服务端API的通用类
 */
public final class ToolboxApi {


    /**
     * 数据上报
     */
    public static int getDistinguishInfo(int perId, int sysId, String infoKey, String imei, int result) {
        // The JSON is built by string concatenation, so infoKey and imei go in raw and must not
        // contain quote or backslash characters. The signature is RomUtils.md5Sign's output with
        // every '-' removed, the same as in uploadModelInfo and distinguishPhone.
        String jsonStr = "{\"version\":\"" + perId + "\",\"Union\":\"" + sysId
                + "\",\"pCode\":\"2014\",\"ValidateCode\":\""
                + RomUtils.md5Sign(perId, sysId, "2014").replace("-", "")
                + "\",\"Infokey\":\"" + infoKey + "\",\"IMEI\":\"" + imei + "\",\"Result\":\""
                + result + "\"}";
        System.out.println("####### getDistinguishInfo" + jsonStr);
        String responseString = null;
        // Stays 0 unless a reply is read and its "Result" parses, so 0 is what callers see when
        // readResponse throws or the JSON is bad.
        int resultCode = 0;
        try {
            HttpSession session = null;
            Map<String, String> param = new HashMap<String, String>();
            param.put("action", "DistinguishReport");
            param.put("Param", jsonStr);
            try {
                // The action name and the JSON go in as a map; how they are encoded into the
                // request is left to HttpSession.openWithParams.
                session = HttpSession.openWithParams("http://toolbox.example/ApiHandler/PhoneHandler.ashx", param);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                // Nothing is written to the session here because the parameters were already
                // supplied when it was opened.
                responseString = session.readResponse();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (responseString != null) {
                JSONObject jsonObject = new JSONObject(responseString);
                // getInt throws JSONException if "Result" is absent or can't be read as an int;
                // that exception is caught below and 0 is returned.
                resultCode = jsonObject.getInt("Result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }
    
    /**
     * 上传信息
     * @param infoKey infokey
     * @param imei 手机串号
     * @param brand 品牌
     * @param model 机型
     * @param customModel 自定义型号
     * @param dinfo 基本信息
     */
    public static int uploadModelInfo(int perId, int sysId, String infoKey, String imei, String brand, String model, String customModel,
            DistinguishPhoneInfo dinfo) {
        int resultCode = 0;
        JSONObject jsonObject = null;
        // Signature computed once up front and reused in the JSON below.
        String sign = RomUtils.md5Sign(perId, sysId, "2014").replace("-", "");
        Gson gson = new Gson();
        // Gson turns dinfo into a JSON object that is embedded unquoted as the value of
        // "BaseInfo"; a null dinfo yields the literal null.
        String baseInfo = gson.toJson(dinfo);
        try {
        	// Only model and brand are URL-encoded as UTF-8, so "Mi 4" becomes "Mi+4".
        	// customModel, infoKey and imei are inserted as given.
        	model = URLEncoder.encode(model,"utf-8");
            String jsonStr = "{\"version\":\"" + perId + "\",\"Union\":\"" + sysId
                    + "\",\"pCode\":\"2014\",\"ValidateCode\":\"" + sign
                    + "\",\"Infokey\":\"" + infoKey + "\",\"IMEI\":\"" + imei + "\",\"BRAND\":\""
                    + URLEncoder.encode(brand,"utf-8") + "\",\"MODEL\":\"" + model + "\",\"CustomModel\":\"" + customModel
                    + "\",\"BaseInfo\":" + baseInfo + "}";
            System.out.println("####### getDistinguishInfo" + jsonStr);
            String responseString = null;
            HttpSession session = null;
            try {
                // Unlike the parameter-map calls, this opens a bare session and then writes the
                // form body itself.
                session = HttpSession.open("http://toolbox.example/ApiHandler/PhoneHandler.ashx");
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
				StringBuilder sb = new StringBuilder();
				// The body is "action=ModelInfoReport&Param=" followed by the JSON text. The JSON
				// as a whole is not URL-encoded, only the brand and model values inside it.
				sb.append("action=ModelInfoReport&Param=").append(jsonStr);
				session.writeString(sb.toString());
				responseString = session.readResponse();
			} catch (IOException e) {
				e.printStackTrace();
			}
            // Returns 0 when no reply was read; the JSON parse below is skipped.
            if (responseString == null)
                return resultCode;
            jsonObject = new JSONObject(responseString);
            resultCode = jsonObject.getInt("Result");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return resultCode;
    }
    
    /**
     * 上传新机型信息
     * @param imei   手机串号 
     * @param model 机型
     * @param brand 品牌
     */
    public static int addPhoneInfo(String imei,String model,String brand) {
        String jsonStr;
	    try {
	    	// This request uses lowercase keys and no signature. model and brand are URL-encoded
	    	// and imei is not.
	    	jsonStr = "{\"imei\":\"" + imei + "\",\"model\":\"" + URLEncoder.encode(model,"utf-8")
			    + "\",\"brand\":\""+URLEncoder.encode(brand,"utf-8")+"\"}" ;
	    } catch (UnsupportedEncodingException e1) {
		    e1.printStackTrace();
		    // An encoding failure returns 0 before any network call is made.
		    return 0;
	    }

        String responseString = null;
        HttpSession session = null;
        int resultCode = 0;
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("action", "AddPhoneInfo");
            // The key here is lowercase "param", whereas the DistinguishReport and
            // DistinguishPhone requests send "Param".
            param.put("param", jsonStr);
	        try {
		        session = HttpSession.openWithParams("http://toolbox.example/ApiHandler/PhoneHandler.ashx", param);
	        } catch (MalformedURLException e1) {
		        e1.printStackTrace();
	        } catch (IOException e1) {
		        e1.printStackTrace();
	        }
            try {
                responseString = session.readResponse();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (responseString != null) {
                JSONObject jsonObject = new JSONObject(responseString);
                resultCode = jsonObject.getInt("Result");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 获取基本信息
     */
    public static DistinguishPhoneInfo distinguishPhone(int perId, int sysId, String infoKey, String imei) {
        // Remains null unless "Result" is 1 or 2, so null covers a missing reply, a JSON error and
        // any other result code.
        DistinguishPhoneInfo dinfo = null;
        String jsonStr = "{\"version\":\"" + perId + "\",\"Union\":\""
                + sysId + "\",\"pCode\":\"2014\",\"ValidateCode\":\""
                + RomUtils.md5Sign(perId, sysId, "2014").replace("-", "")
                + "\",\"Infokey\":\"" + infoKey + "\",\"IMEI\":\"" + imei
                + "\"}";
        System.out.println("####### getDistinguishInfo" + jsonStr);
	    try {
            HttpSession session = null;
            Map<String, String> param = new HashMap<String, String>();
            param.put("action", "DistinguishPhone");
            param.put("Param", jsonStr);
            try {
                session = HttpSession.openWithParams("http://toolbox.example/ApiHandler/PhoneHandler.ashx", param);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            String responseString = null;
            try {
                responseString = session.readResponse();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            if (responseString != null) {
                JSONObject jsonObject = new JSONObject(responseString);
                int resultCode = jsonObject.getInt("Result");
                // Result 1 means a full record: the scalar fields come from Info.BaseInfo, and the
                // partition list comes from Info.PartInfo beside it.
                if (resultCode == 1) {
                    JSONObject baseObject = jsonObject.getJSONObject("Info");
                    JSONObject infoObject = baseObject.getJSONObject("BaseInfo");
                    dinfo = new DistinguishPhoneInfo();
                    dinfo.setHighestFreq(infoObject.getDouble("HighestFreq"));
                    // The server's "FreqFloat" field feeds setHighestFreqFloat; "DPI" below is
                    // read as a string, not a number.
                    dinfo.setHighestFreqFloat(infoObject.getDouble("FreqFloat"));
                    dinfo.setCore(infoObject.getInt("Core"));
                    dinfo.setDpi(infoObject.getString("DPI"));
                    dinfo.setStorage(infoObject.getDouble("Storage"));
                    dinfo.setStorageFloat(infoObject.getDouble("StorageFloat"));
                    dinfo.setMemory(infoObject.getDouble("Memory"));
                    dinfo.setMemoryFloat(infoObject.getDouble("MemoryFloat"));
                    JSONArray partArray = baseObject.getJSONArray("PartInfo");
                    // Partitions are added in array order, each as name, size and start-address
                    // strings exactly as the server sent them.
                    for (int i = 0; i < partArray.length(); i++) {
                        JSONObject partObject = partArray.getJSONObject(i);
                        dinfo.addPartInfo(partObject.getString("PartName"), partObject.getString("Size"), partObject.getString("StartAddr"));
                    }
                } else if (resultCode == 2) {
                    dinfo = new DistinguishPhoneInfo();
                    dinfo.setHighestFreq(0);
                }
            }
        } catch (JSONException e) {
            // If a field is missing after dinfo was created, the exception lands here and the
            // partly filled dinfo is still returned.
            e.printStackTrace();
        }
        return dinfo;
    }

    /**
     * 获取最新版本号
     */
    public static VersionLogInfo getMostNewVersion(int versionCode, int channel) {
        // Unlike the other requests, the numeric values are written unquoted. The channel is sent
        // under "Canal", and ClassType is fixed.
        String jsonStr = "{\"VersionCode\":" + versionCode + ",\"Canal\":" + channel + ",\"ClassType\":110}";
        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "GetMostNewVersion");
        param.put("param", jsonStr);
        HttpSession session = null;
        try {
            session = HttpSession.openWithParams("http://toolbox.example/ApiHandler/VersionDeployHandler.ashx", param);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        String responseString = null;
        try {
            responseString = session.readResponse();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Stays null unless "Result" is 1.
        VersionLogInfo versionInfo = null;
        if (responseString != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                int resultCode = jsonObject.getInt("Result");
                if (resultCode == 1) {
                    versionInfo = new VersionLogInfo();
                    JSONObject dataObject = jsonObject.getJSONObject("Data");
                    versionInfo.setVersion(dataObject.getString("VersionName"));
                    versionInfo.setVersionCode(dataObject.getInt("VersionCode"));
                    versionInfo.setDescription(dataObject.getString("Description"));
                    versionInfo.setUpdateUrl(dataObject.getString("Url"));
                    // "Cmpupdate" is read as an int and stored through setCompleUpdate.
                    versionInfo.setCompleUpdate(dataObject.getInt("Cmpupdate"));
                    versionInfo.setUpdateTime(dataObject.getString("UpdateTime"));
                }
            } catch (JSONException e) {
                // versionInfo is created before "Data" is read, so a missing field returns a
                // partly filled object rather than null.
                e.printStackTrace();
            }
        }
        return versionInfo;
    }

    /**
     * 根据手机品牌与型号，获取返回infokey
     *
     * @param strModel 手机型号
     * @param brandName 品牌
     * @return 手机标志码
     */
    public static String getInfoKey(String strModel, String brandName) {
        String jsonString;
        // The empty string is the fallback for no reply, a non-1 result, and encoding or JSON
        // failure.
        String infoKey = "";
	    try {
		    // For example, ("Mi 4", "Xiaomi") gives {"model":"Mi+4","brand":"Xiaomi"}, since
		    // URLEncoder turns spaces into '+'.
		    jsonString = "{\"model\":\"" + URLEncoder.encode(strModel,"utf-8") + "\",\"brand\":\"" + URLEncoder.encode(brandName,"utf-8") + "\"}";
	        Map<String, String> param = new HashMap<String, String>();
	        param.put("action", "GetInfoKey");
	        param.put("param", jsonString);
	        HttpSession session = null;
	        try {
	            session = HttpSession.openWithParams("http://toolbox.example/ApiHandler/PhoneHandler.ashx", param);
	        } catch (MalformedURLException e1) {
	            e1.printStackTrace();
	        } catch (IOException e1) {
	            e1.printStackTrace();
	        }
	        String responseString = null;
	        try {
	            responseString = session.readResponse();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        if (responseString == null)
	            return infoKey;
	        JSONObject jsonObject = new JSONObject(responseString);
	        int result = jsonObject.getInt("Result");
	        // The key is read only for result 1; any other code leaves the empty string.
	        if (result == 1) {
	            infoKey = jsonObject.getString("InfoKey");
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	    } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return infoKey;
    }
    
    /**
     * 获取版本日志
     * @return VersionLogInfo对象的列表
     */
    public static List getVersionLogList() {
        // null when no reply is read. An empty list when "Result" is not 1. Otherwise a raw List
        // of VersionLogInfo.
        List infoList = null;
        VersionLogInfo info = null;
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("action", "GetVersionLogList");
            // Always asks for page 1 with three entries, both sent as quoted strings.
            param.put("param", "{\"page\":\"1\",\"pageSize\":\"3\"}");
            HttpSession session = null;
            try {
                session = HttpSession.openWithParams("http://toolbox.example/ApiHandler/VersionLogHandler.ashx", param);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            String responseString = null;
            try {
                responseString = session.readResponse();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (responseString != null) {
                JSONObject jsonObject = new JSONObject(responseString);
                int resultCode = jsonObject.getInt("Result");
                // The list is created before "Result" is checked, which is why a non-1 result
                // gives an empty list and not null.
                infoList = new ArrayList();
                if (resultCode == 1) {
                    JSONArray dataArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        info = new VersionLogInfo();
                        JSONObject infoObject = dataArray.getJSONObject(i);
                        info.setLogID(infoObject.getInt("LogID"));
                        info.setVersion(infoObject.getString("Name"));
                        info.setDescription(infoObject.getString("Description"));
                        info.setUpdateTime(infoObject.getString("UpdateTime"));
                        // add(i, info) appends, because i always equals the list's current size at
                        // this point.
                        infoList.add(i, info);
                    }
                }
            }
        } catch (JSONException e) {
            // A bad entry stops the loop; the entries parsed before it are still returned.
            e.printStackTrace();
        }
        return infoList;
    }
    
    /**
     * 查询手机应用
     * @return 应用列表
     */
    public static List getExtOrderAppList(int appid, String imei, int canal) {
    	// Built with JSONObject.put, so imei is escaped properly, unlike the hand-concatenated
    	// strings elsewhere.
    	JSONObject jsonObject = new JSONObject();
	    try {
		    jsonObject.put("action", "extOrderAppList");
	        jsonObject.put("ordercategory", "1");
	        jsonObject.put("imei", imei);
	        // The appid argument is sent as "version" and canal as "channelId"; ordercategory is
	        // the string "1".
	        jsonObject.put("version", appid);
	        jsonObject.put("channelId", canal);
	        // 分页 json字符串
	        JSONObject paging = new JSONObject();
	        paging.put("pageNumber", 1);
	        // Requests the first page with up to 50 items.
	        paging.put("pageItemCount", 50);
	        jsonObject.put("paging", paging);
	    } catch (JSONException e) {
	        // If a put fails, whatever was added so far is still posted.
	        e.printStackTrace();
	    }
	    // postAdapterRequest never returns null, so this method always returns a list, possibly
	    // empty.
	    return postAdapterRequest( jsonObject.toString());
    }

    /**
     * 返回包含着解析出来的ROM信息的List
     *
     * @param infoKey 机型标志码
     * @return 含有RomInfo对象的列表
     */
    public static List getRomList(Context context, String infoKey) {
        // null unless a reply is read and parsing reaches the list creation.
        List romList = null;
        String strJson = "{\"Infokey\":\"" + infoKey + "\"}";
        HttpSession session = null;
        try {
            // Opened with an empty argument array; the request body is written afterwards.
            session = HttpSession.openWithArgs("http://toolbox.example/ApiHandler/PhoneHandler.ashx", new Object[0]);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String responseString = null;
        JSONObject jo;
	    try {
		    jo = new JSONObject();
		    jo.put("action", "getRomList");
	        // The small JSON with the Infokey is encrypted by CryptoUtils.encrypt, and the
	        // ciphertext becomes the "data" member of a wrapper that repeats the action.
	        jo.put("data", CryptoUtils.encrypt(strJson, "ENCRYPTION_KEY_PLACEHOLDER"));
		    StringBuilder sb = new StringBuilder();
		    // The body is "action=getRomList&data=" followed by the wrapper's JSON text, and the
		    // wrapper text is not URL-encoded.
		    sb.append("action=getRomList&data=").append(jo.toString());
			// getBytes() uses the platform default charset.
			session.writeBytes(sb.toString().getBytes());
			responseString = session.readResponse();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
            e.printStackTrace();
        }

        if (responseString != null) {
            try {
                // No "Result" check here: the reply must hold a "romlist" array, or a
                // JSONException is thrown.
                JSONObject jsonObject = new JSONObject(responseString);
                romList = new ArrayList();
                JSONArray romArray = jsonObject.getJSONArray("romlist");
                for (int i = 0; i < romArray.length(); i++) {
                    MarketRomInfo romInfo = new MarketRomInfo();
                    JSONObject romObject = romArray.getJSONObject(i);
                    romInfo.setRId(romObject.getInt("id"));
                    // The local name joins infoKey and id with no separator. For example, infoKey
                    // "abc" and id 12 give "toolbox_abc12ROM.zip".
                    romInfo.setNativeFileName("toolbox_"+infoKey+romInfo.getRId()+"ROM" + ".zip");
                    romInfo.setRominfo(romObject.getString("info"));
                    romInfo.setReleasedate(romObject.getString("pubdate"));
                    romInfo.setAndroidversion(romObject.getString("ver"));
                    romInfo.setSize(romObject.getString("size"));
                    romInfo.setDowncount(romObject.getInt("downcount"));
                    romInfo.setIconUrl(romObject.getString("imgurl"));
                    romInfo.setName(romObject.getString("name"));
                    // FileName comes from the server's "name" plus ".zip" and is kept apart from
                    // the local name set above.
                    romInfo.setFileName(romInfo.getName() + ".zip");
                    romInfo.setPath(romObject.getString("downurl"));
                    // Called only after every field is filled, so the status lookup sees the
                    // complete record for this ROM.
                    RomUtils.setMarketRomStatus(context, romInfo);
                    romList.add(romInfo);
                }
            } catch (JSONException e) {
                // A bad entry ends parsing, and the ROMs already added are returned.
                e.printStackTrace();
            }
        }
        return romList;
    }

    /**
     * 获取recovery列表
     *
     * @param infoKey 机型标志码
     * @param page 请求的页码
     * @return 含有RecoveryInfo对象的列表
     */
    public static List getRecoveryList(Context context, String infoKey, int page) {
        List listRecovery = null;
        // page is sent as a quoted string, and the page size is fixed at 20.
        String strJson = "{\"infokey\":\"" + infoKey + "\",\"page\":\"" + page + "\",\"pageSize\":\"20\"}";
        
        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "GetRecoveryList");
        param.put("param", strJson);
        HttpSession session = null;
        try {
            session = HttpSession.openWithParams("http://toolbox.example/ApiHandler/RecoveryHandler.ashx", param);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        String responseString = null;
        try {
            responseString = session.readResponse();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (responseString != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                int result = jsonObject.getInt("Result");
                // The list exists before the "Result" check, so a non-1 result returns an empty
                // list, not null.
                listRecovery = new ArrayList();
                if (result == 1) {
                    JSONArray recoveryArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < recoveryArray.length(); i++) {
                        RecoveryInfo recoveryInfo = new RecoveryInfo();
                        JSONObject recoveryObject = recoveryArray.getJSONObject(i);
                        recoveryInfo.setRId(recoveryObject.getInt("RID"));
                        recoveryInfo.setName(recoveryObject.getString("Name"));
                        recoveryInfo.setFileName(recoveryObject.getString("FileName"));
                        recoveryInfo.setIconType(recoveryObject.getInt("Type"));
                        recoveryInfo.setPath(recoveryObject.getString("Url"));
                        recoveryInfo.setUpdateTime(recoveryObject.getString("UpdateTime"));
                        recoveryInfo.setSize(recoveryObject.getInt("FileSize"));
                        recoveryInfo.setCPU(recoveryObject.getString("CPU"));
                        //文件状态
                        RomUtils.setRecoveryStatus(context, recoveryInfo);
                        // The status is set before the entry is added, so each listed item already
                        // carries it.
                        listRecovery.add(recoveryInfo);
                        //保存recovery name
                        SharedPreferences sp = context.getSharedPreferences("RecoveryName", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(recoveryInfo.getFileName(), recoveryInfo.getName());
                        editor.commit();
                    }
            	    //得到平台信息
                    if (listRecovery.size() > 0) {
                        RecoveryInfo recoveryInfo = (RecoveryInfo) listRecovery.get(0);
                        SharedPreferences plantSp = context.getSharedPreferences("plantform",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor plantEditor = plantSp.edit();
                        plantEditor.putString("plantform", recoveryInfo.getCPU());
                        plantEditor.commit();
                    }
                }
            } catch (JSONException e) {
                // A bad entry stops the loop; the list keeps what was added, and the platform
                // write above is skipped.
                e.printStackTrace();
            }
        }
        return listRecovery;
    }
    
    /**
     * 根据机型获取recovery列表
     *
     * @param page 请求的页码
     * @return 含有RecoveryInfo对象的列表
     */
    public static List getRecoveryListByModel(Context context, String modelName, String brandName, int page) {
        // Same handler and action as getRecoveryList, but the request is keyed by URL-encoded
        // model and brand rather than an infokey.
        List listRecovery = null;
        String strJson = "";
	    try {
		    strJson = "{\"model\":\"" + URLEncoder.encode(modelName,"utf-8") + "\",\"brand\":\"" + URLEncoder.encode(brandName,"utf-8") + "\",\"page\":\"" + page + "\",\"pageSize\":\"20\"}";
		    Map<String, String> param = new HashMap<String, String>();
		    param.put("action", "GetRecoveryList");
		    param.put("param", strJson);
		    HttpSession session = null;
		    try {
			    session = HttpSession.openWithParams("http://toolbox.example/ApiHandler/RecoveryHandler.ashx", param);
		    } catch (MalformedURLException e1) {
			    e1.printStackTrace();
		    } catch (IOException e1) {
			    e1.printStackTrace();
		    }
		    String responseString = null;
		    try {
			    responseString = session.readResponse();
		    } catch (IOException e) {
			    e.printStackTrace();
		    }
		    // Returns null when no reply is read; the list is only created once a reply parses.
		    if (responseString == null)
			    return listRecovery;
		    JSONObject jsonObject = new JSONObject(responseString);
		    int result = jsonObject.getInt("Result");
		    listRecovery = new ArrayList();
		    // A non-1 result returns the empty list, with no preference writes.
		    if (result != 1)
			    return listRecovery;
		    JSONArray recoveryArray = jsonObject.getJSONArray("Data");
		    for (int i = 0; i < recoveryArray.length(); i++) {
			    RecoveryInfo recoveryInfo = new RecoveryInfo();
			    JSONObject recoveryObject = recoveryArray.getJSONObject(i);
			    recoveryInfo.setRId(recoveryObject.getInt("RID"));
			    recoveryInfo.setName(recoveryObject.getString("Name"));
			    recoveryInfo.setFileName(recoveryObject.getString("FileName"));
			    recoveryInfo.setIconType(recoveryObject.getInt("Type"));
			    recoveryInfo.setPath(recoveryObject.getString("Url"));
			    recoveryInfo.setUpdateTime(recoveryObject.getString("UpdateTime"));
			    recoveryInfo.setSize(recoveryObject.getInt("FileSize"));
			    recoveryInfo.setCPU(recoveryObject.getString("CPU"));
			    //文件状态
			    RomUtils.setRecoveryStatus(context, recoveryInfo);
			    listRecovery.add(recoveryInfo);
			    //保存recovery name
			    SharedPreferences sp = context.getSharedPreferences("RecoveryName", Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = sp.edit();
			    editor.putString(recoveryInfo.getFileName(), recoveryInfo.getName());
			    editor.commit();
		    }
		    //得到平台信息
		    if (listRecovery.size() <= 0) return listRecovery;
		    RecoveryInfo recoveryInfo = (RecoveryInfo) listRecovery.get(0);
		    SharedPreferences plantSp = context.getSharedPreferences("plantform",
				    Context.MODE_PRIVATE);
		    SharedPreferences.Editor plantEditor = plantSp.edit();
		    plantEditor.putString("plantform", recoveryInfo.getCPU());
		    plantEditor.commit();    
	    } catch (JSONException e) {
	        e.printStackTrace();
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
        return listRecovery;
    }


    /**
     * 获取SDCard信息
     *
     * @param infoKey
     *            机型标志码
     * @return SD卡地址信息
     */
    public static String[] getSdCardInfo(String infoKey) {
        String infoJson = "{\"Infokey\":\"" + infoKey + "\"}";
        System.out.println("####### GetSDCardInfo" + infoJson);
        // Three slots, in this order: emmc, data and sdcard paths. Each stays "" unless its field
        // matches the format checked below.
        String[] path_data = { "", "", "" };
        String responseString = null;
        HttpSession session = null;
        try {
            session = HttpSession.openWithArgs("http://toolbox.example/ApiHandler/PhoneHandler.ashx", new Object[0]);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        JSONObject jo;
	    try {
		    jo = new JSONObject();
		    jo.put("action", "getModelInfo");
		    // The encrypted wrapper names "getModelInfo", while the form field below names
		    // "GetSDCardInfo"; both go in the same body.
		    jo.put("data", CryptoUtils.encrypt(infoJson, "ENCRYPTION_KEY_PLACEHOLDER"));
		    StringBuilder sb = new StringBuilder();
		    sb.append("action=GetSDCardInfo&data=").append(jo.toString());
			session.writeBytes(sb.toString().getBytes());
			responseString = session.readResponse();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
            e.printStackTrace();
        }
        if (responseString != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // This reply uses lowercase "result", unlike the "Result" key of the other
                // handlers.
                int resultCode = jsonObject.getInt("result");
                if (resultCode == 1) {
                    String pathdata = "";
                    String pathstring = "";
                    pathstring = jsonObject.getString("emmcArea");
                    // Keeps the text before the first ';'. For example, "/dev/block/x;ext4" gives
                    // "/dev/block/x", and a value with no ';' leaves slot 0 empty.
                    int position = pathstring.indexOf(";");
                    if (position != (-1)) {
                        pathdata = pathstring.substring(0, position);
                        path_data[0] = pathdata;
                    }

                    pathdata = "";
                    pathstring = jsonObject.getString("dataArea");
                    // Only the exact value "/data" fills slot 1, and it is rewritten to
                    // "/data/media"; any other value leaves it "".
                    if (pathstring.equals("/data")) {
                        pathdata = "/data/media";
                        path_data[1] = pathdata;
                    }

                    pathdata = "";
                    pathstring = jsonObject.getString("sdcardArea");
                    // Same rule as the emmc slot: text before the first ';', else empty.
                    int sdcardPosition = pathstring.indexOf(";");
                    if (sdcardPosition != (-1)) {
                        pathdata = pathstring.substring(0, sdcardPosition);
                        path_data[2] = pathdata;
                    }
                }
            } catch (JSONException e) {
                // A missing field stops parsing, and the slots filled before it are returned.
                e.printStackTrace();
            }
        }
        return path_data;
    }

    /**
     * 获取机型列表
     *
     * @return 含有ModelInfo对象的列表
     */
    public static List getModelList() {
        List modelInfoList = null;
        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "GetModelList");
        HttpSession session = null;
        try {
            session = HttpSession.openWithParams("http://toolbox.example/ApiHandler/PhoneHandler.ashx", param);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String responseString = null;
        try {
            responseString = session.readResponse();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (responseString != null) {
            // Created as soon as any reply exists, so a reply that is not a JSON array returns an
            // empty list.
            modelInfoList = new ArrayList();
            try {
                // This reply is a top-level array with no "Result" wrapper.
                JSONArray jsonArray = new JSONArray(responseString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelInfo modelInfo = new ModelInfo();
                    JSONObject modelObject = jsonArray.getJSONObject(i);
                    modelInfo.setBrandName(modelObject.getString("BrandName"));
                    modelInfo.setEnglishName(modelObject.getString("EnglishName"));
                    // "ModelList" is kept as its raw JSON string and is not parsed here.
                    modelInfo.setModelListJson(modelObject.getString("ModelList"));
                    modelInfoList.add(modelInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return modelInfoList;
    }
    
    /**
     * 请求应用列表接口
     *
     * @param postdata
     *            待请求的数据
     * @return List列表
     */
    private static List postAdapterRequest(String postdata) {
        InputStream is = null;
        // Never null. Any exception returns the items added so far, and a non-1 requestResult
        // returns it empty.
        List list = new ArrayList();
        try {
            is = HttpPoster.postForm("http://appcenter.example/api/adapter.ashx", postdata);
            JSONObject result = new JSONObject(
                    RomUtils.readStreamToString(is));
            int requestResult = result.getInt("requestResult");
            if (requestResult != 1) {
                return list;
            }
            result.getJSONObject("paging");
            JSONArray jsondata = result.getJSONArray("data");
            for (int i = 0; i < jsondata.length(); i++) {
                // Each array element is read with getString and handed to RomUtils.parseAppInfo,
                // in array order.
                list.add(RomUtils.parseAppInfo(jsondata.getString(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


	/**
	 * 根据手机品牌与型号，返回GetInfoKey接口的原始结果
	 */
	public static JSONObject getInfoKeyObject(String strModel, String brandName) {
		String jsonString;
		// Returned as is: the full parsed reply, or null when no reply or encoding fails before
		// parsing.
		JSONObject jsonObject = null;
	    try {
		    // Same request as getInfoKey, but the caller receives the whole reply instead of only
		    // the "InfoKey" string.
		    jsonString = "{\"model\":\"" + URLEncoder.encode(strModel,"utf-8") + "\",\"brand\":\"" + URLEncoder.encode(brandName,"utf-8") + "\"}";
	        Map<String, String> param = new HashMap<String, String>();
	        param.put("action", "GetInfoKey");
	        param.put("param", jsonString);
	        HttpSession session = null;
	        try {
	            session = HttpSession.openWithParams("http://toolbox.example/ApiHandler/PhoneHandler.ashx", param);
	        } catch (MalformedURLException e1) {
	            e1.printStackTrace();
	        } catch (IOException e1) {
	            e1.printStackTrace();
	        }
	        String responseString = null;
	        try {
	            responseString = session.readResponse();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        if (responseString == null)
	            return null;
	        jsonObject = new JSONObject(responseString);
	        // Fails with JSONException when "Result" is missing or not an int. jsonObject is
	        // already assigned by then, so the reply object is still returned.
	        jsonObject.getInt("Result");
	    } catch (JSONException e) {
	        e.printStackTrace();
	    } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return jsonObject;
	}
}
