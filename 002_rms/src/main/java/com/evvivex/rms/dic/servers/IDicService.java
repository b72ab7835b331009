/*
 * Declares the dictionary operations the controller calls, each taking a SysEnum, a code or a list
 * and answering with a ReturnMsg.
 */
package com.evvivex.rms.dic.servers;

import com.evvivex.model.sys.SysEnum;
import com.evvivex.msg.ReturnMsg;

import java.util.List;

public interface IDicService {

	ReturnMsg addDic(SysEnum menu);

	ReturnMsg delDic(SysEnum menu);

	ReturnMsg mdfDic(SysEnum menu);

	ReturnMsg queryDic(SysEnum menu);
	
	ReturnMsg queryDicNoPage();
	
	ReturnMsg queryDicByCode(String code);

	ReturnMsg delDicList(List<String> ids);

	ReturnMsg queryDicList(List<String> codes);

}
