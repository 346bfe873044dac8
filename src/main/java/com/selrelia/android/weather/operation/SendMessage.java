/*
 * Turns the outcome of a network operation into a message sent through MessageUtils, keyed by the
 * operation code. Each sender first asks OperationItem.getRunState whether the operation is still
 * enabled. Most then map the code to a numeric sub-message with getSubMessage and send it under a
 * main type for success, local error, server error, storage shortage or network failure. The
 * storage and network senders clear the operation's flag before sending, so for codes that
 * setRunState handles, only the first such failure is reported.
 */
package com.selrelia.android.weather.operation;

import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.MessageUtils;

/** 消息处理类
 *  <p>
 *  包内的工具类，提供网络访问成功和失败时消息的生成和发送工作，
 *  该类的方法被其他类调用，生成具体的消息。
 *  <p>
 */
public class SendMessage {

    /** 通过操作常量获得基础操作的动作常量，判断常量应和编号对应 */
    private static int getSubMessage(String operation) {
        // 0 means no mapping, and every caller of this method skips sending when it gets 0. For
        // example, WEATHER_INFO "0001" gives 100, while an unknown code such as "0008" or a null
        // code gives 0.
        int rc = 0;
        if (operation != null) {
            if (OperationItem.CITYINF.equals(operation)) {            // 城市信息
                rc = 108;
            } else if (OperationItem.HOSTORY_WEATHER.equals(operation)) { // 历史天气
                rc = 104;
            } else if (OperationItem.NEPHOGRAM.equals(operation)) {   // 云图
                rc = 102;
            } else if (OperationItem.PICTURE_WEATHER.equals(operation)) { // 图片天气
                rc = 106;
            } else if (OperationItem.RADARINFO.equals(operation)) {   // 雷达图
                rc = 103;
            } else if (OperationItem.WEATHER_NEW.equals(operation)) { // 天气新闻
                rc = 107;
            } else if (OperationItem.WEATHER_INFO.equals(operation)) {// 天气信息
                rc = 100;
            } else if (OperationItem.WEATHER_KNOW.equals(operation)) {// 天气常识
                rc = 112;
            } else if (OperationItem.WEATHER_SUBJECT.equals(operation)) { // 天气专题
                rc = 114;
            } else if (OperationItem.PRESENTIMENT.equals(operation)) {// 天气预感
                rc = 101;
            } else if (OperationItem.WEATHER_PICTURE.equals(operation)) {// 天气配图
                rc = 111;
            } else if (OperationItem.LOCAL_NEW.equals(operation)) {// 本地新闻
                rc = 121;
            } else if (OperationItem.ESPECIALRESOURCE.equals(operation)) {// 特色资源
                rc = 123;
            } else if (OperationItem.TEMPRATURE_MAP.equals(operation)) {// 气温地图
                rc = 124;
            } else if (OperationItem.IPAI_WEATHER.equals(operation)) {// IPAI天气
                rc = 126;
            }
        }
        return rc;
    }
    
    /** 发送请求成功的信息, 获取操作对象信息 */
    protected static void sendSuccessMessage(String operation, Object object) {
        if (operation != null) {
            if (OperationItem.getRunState(operation)) {
                int subMessage = getSubMessage(operation);
                if (subMessage != 0) {
                    // For "0001" with a parsed bean, this sends main type MSG_MAIN_COMMON_SUCCESS
                    // with argument 100 and the bean as payload.
                    MessageUtils.sendMessage(InvariantUtils.MSG_MAIN_COMMON_SUCCESS, subMessage, object);
                }
            }
        }
    }
    
    /** 发送本地错误的信息, 获取异常信息 */
    protected static void sendLocalFailedMessage(String operation, Object object) {
        if (operation != null) {
            if (OperationItem.getRunState(operation)) {
                int subMessage = getSubMessage(operation);
                if (subMessage != 0) {
                    MessageUtils.sendMessage(InvariantUtils.MSG_MAIN_LOACL_OPERATE, subMessage, object);
                }
            }
        }
    }
    
    /** 发送取消请求的信息，当前不做处理 */
    protected static void sendCancelMessage(String operation, Object object) {
    }
    
    /** 发送服务器通信错误的信息, 获取异常信息 */
    protected static void sendCommunicateMessage(String operation, Object object) {
    	// Unlike the other senders, this one skips getSubMessage. It passes the server's error
    	// code as the argument and the operation code itself as the payload. object must be an
    	// Integer or the cast throws ClassCastException, and a null operation still passes the
    	// run-state check.
    	if (object != null) {
            if (OperationItem.getRunState(operation)) {
                int code = ((Integer)object).intValue();
                MessageUtils.sendMessage(InvariantUtils.MSG_MAIN_REQUEST_FAILED, code, operation);
            }
    	}

    }
    
    /** 发送服务器处理错误的信息 */
    protected static void sendServerFailedMessage(String operation, Object object) {
        if (operation != null) {
            if (OperationItem.getRunState(operation)) {
                int subMessage = getSubMessage(operation);
                if (subMessage != 0) {
                    MessageUtils.sendMessage(InvariantUtils.MSG_MAIN_SERVER_FAILED, subMessage, object);
                }
            }
        }
    }
    
    /** 发送磁盘操作错误的信息 */
    protected static void sendNoDiskSpaceMessage(String operation) {
        if (operation != null) {
            if (OperationItem.getRunState(operation)) {
                // The flag is cleared before sending. A second call for the same operation then
                // finds getRunState false and sends nothing.
                OperationItem.setRunState(operation, false);
                int subMessage = getSubMessage(operation);
                
                if (subMessage != 0) {
                    // No payload travels with the storage message; receivers get only the
                    // sub-message as argument.
                    MessageUtils.sendMessage(InvariantUtils.MSG_MAIN_LACK_STORAGE, subMessage, null);
                }
            }
        }
    }
    
    /**
     *  发送网络错误的信息，发送前关闭该操作的运行标志。
     */
    protected static void sendNetActivityMessage(String operation) {
        if (operation != null) {
            if (OperationItem.getRunState(operation)) {
                OperationItem.setRunState(operation, false);
                int subMessage = getSubMessage(operation);
                if (subMessage != 0) {
                    // Here the fixed network-inactive code is the argument, and the operation's
                    // sub-message rides as an Integer payload. For example, HOSTORY_WEATHER "0007"
                    // sends MSG_SUB_NETWORK_NOT_ACTIVE with payload 104.
                    MessageUtils.sendMessage(InvariantUtils.MSG_MAIN_REQUEST_FAILED, InvariantUtils.MSG_SUB_NETWORK_NOT_ACTIVE, Integer.valueOf(subMessage));
                }
            }
        }                
    }
    
}
