package com.example.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class GetUtils {
    /**
     * 用来执行GET请求，并返回GET请求结果
     * 
     * @param url 请求地址
     * @return 返回GET结果数据，出错时返回已读到的部分
     */
    public static String getAsynResult(String url) {
        // Each line is prefixed with a newline, so a non-empty result starts with one; on any
        // error the text read so far is returned, or "" if nothing was read.
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            URLConnection conn;
            conn = realUrl.openConnection();
            conn.connect();
            //连接获得数据内容，每行前加换行符
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += "\n" + line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }


}
