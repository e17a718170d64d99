/*
 * Turns server JSON replies into the bean objects that HttpUtil returns. ToChairType and
 * ToChairScheme copy Message and Status, then build a fresh list from a named array. ToConfig
 * collects two lists of hex strings and sums the decoded byte lengths of each. All reads use the
 * strict get methods of org.json, so a missing key or a wrong type throws JSONException instead of
 * giving a default.
 */
package com.norromex.uitil;

import com.norromex.bean.Chair;
import com.norromex.bean.ChairScheme;
import com.norromex.bean.ConfigInfo;
import com.norromex.bean.DataChairScheme;
import com.norromex.bean.DataChairType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonUtil {
	
	
	/**
	 * 解析推荐的椅子类型
	 * 
	 * @param json
	 * @return 返回获取的椅子类型
	 * @throws JSONException
	 */
	public static DataChairType ToChairType(String json) throws JSONException {
		DataChairType chairType = new DataChairType();
		JSONObject jsonObject = new JSONObject(json);

		String Message = jsonObject.getString("Message");
		int Status = jsonObject.getInt("Status");
		JSONArray array = jsonObject.getJSONArray("ChairTypeList");

		chairType.setMessage(Message);
		chairType.setStatus(Status);
		// The list is created before the loop, so an empty ChairTypeList still gives an empty
		// list, not null.
		chairType.setChairTypeList(new ArrayList<Chair>());

		for (int i = 0; i < array.length(); i++) {

			JSONObject obj = array.getJSONObject(i);
			Chair mchair = new Chair();
			// getInt also accepts a numeric string such as "7", but throws on any other text.
			mchair.setTypeId(obj.getInt("TypeId"));
			mchair.setTypeName(obj.getString("TypeName"));

			chairType.getChairTypeList().add(mchair);
		}
		return chairType;

	}

	/**
	 * 解析获取的推荐方案
	 * 
	 * @param json
	 * @return 返回获取的推荐方案
	 * @throws JSONException
	 */
	public static DataChairScheme ToChairScheme(String json)
			throws JSONException {

		DataChairScheme data = new DataChairScheme();
		JSONObject jsonObject = new JSONObject(json);

		String Message = jsonObject.getString("Message");
		int Status = jsonObject.getInt("Status");
		JSONArray array = jsonObject.getJSONArray("SchemeList");

		data.setMessage(Message);
		data.setStatus(Status);
		data.setSchemeList(new ArrayList<ChairScheme>());

		for (int i = 0; i < array.length(); i++) {

			JSONObject obj = array.getJSONObject(i);
			ChairScheme mchairScheme = new ChairScheme();
			mchairScheme.setSchemeId(obj.getInt("SchemeId"));
			mchairScheme.setSchemeName(obj.getString("SchemeName"));
			// CompiledUpdateTime is kept as the raw string; no date parsing happens here.
			mchairScheme.setCompiledUpdateTime(obj
					.getString("CompiledUpdateTime"));

			data.getSchemeList().add(mchairScheme);
		}
		return data;

	}

    /**
     * 解析推荐方案命令文件
     * @param json
     * @return 返回解析得到的ConfigInfo对象
     * @throws JSONException
     */
    public static ConfigInfo ToConfig(String json,int pos)throws JSONException{

        ConfigInfo data = new ConfigInfo();
        JSONObject jsonObject = new JSONObject(json);

        JSONArray array1=jsonObject.getJSONArray("MasterDataList");
        data.setCommandDataList(new ArrayList<String>());
        int CommandDataListLength=0;

        for(int i=0;i<array1.length();i++){
            String d=array1.getString(i);
            //只对第二个播放数据作处理
            if(i==1){
                // The rewrite comes before the length is counted, so the total reflects the
                // rewritten string.
                d=Uitils.computePosition(d,pos);
            }
            // The running total is the sum of the array lengths that Hex.decodeHex returns for
            // each string.
            CommandDataListLength=CommandDataListLength+Hex.decodeHex(d.toCharArray()).length;
            data.getCommandDataList().add(d);
        }
        data.setCommandDataListLength(CommandDataListLength);

        JSONArray array2=jsonObject.getJSONArray("SlaverDataList");
        data.setCommandDataList2(new ArrayList<String>());
        int commandDataList2Length=0;
        for(int i=0;i<array2.length();i++){
            String d=array2.getString(i);
            //只对第二个播放数据作处理
            if(i==1){
                // The slave list uses pos + 1 where the master list uses pos; for example, pos 4
                // gives 4 for the master entry and 5 for the slave entry.
                d=Uitils.computePosition(d,pos+1);
            }
            commandDataList2Length=commandDataList2Length+Hex.decodeHex(d.toCharArray()).length;
            data.getCommandDataList2().add(d);

        }

        data.setCommandDataList2Length(commandDataList2Length);
        // Both lists keep the array order, so index 1 of each list holds the rewritten entry.
        return data;

    }

}
