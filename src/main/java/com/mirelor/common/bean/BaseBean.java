package com.mirelor.common.bean;

import java.io.Serializable;

/**
 * 服务器数据实体的基类: beans parsed from the server's answers; serializable so screens can hand
 * them on in intents.
 */
public class BaseBean implements Serializable {
}
