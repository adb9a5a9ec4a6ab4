/*
 * Performs blocking HTTP requests over URLConnection and returns the response body as a string,
 * printing stack traces instead of throwing. The GET method reads line by line, and the POST
 * method moves the query part of the given address into the request body.
 */
package com.example.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

public class GetUtils {
    /**
     * 用来执行GET请求，并返回GET请求结果
     * 
     * @param url 请求地址
     * @return 返回GET结果数据，出错时返回已读到的部分
     */
    public static String getAsynResult(String url) {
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
                // readLine strips line ends and each line gets a leading newline, so a two-line
                // body a, b comes back as "\na\nb".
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

    /**
     * 用来执行POST请求: url 中 ? 之后的参数作为表单正文发出, 密码等不出现在地址里
     *
     * @param url 请求地址与参数
     * @return 返回POST结果数据，出错时返回""
     */
    public static String postAsynResult(String url) {
        // Limit 2 splits only at the first ?, so for base?x=1&y=2 the request goes to base with
        // body x=1&y=2; with no ? the body is empty.
        String[] parts = url.split("\\?", 2);
        try {
            URLConnection conn = new URL(parts[0]).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write((parts.length > 1 ? parts[1] : "").getBytes("UTF-8"));
            out.close();
            // The \A delimiter makes next return the whole stream as one token.
            Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            String result = in.hasNext() ? in.next() : "";
            in.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
