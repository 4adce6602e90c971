package com.valtador.app.bean.assessment;

import java.io.Serializable;

/**
 * 测评用户
 */
public class AppQuizUserVo implements Serializable {
}
