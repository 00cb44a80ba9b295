// Stand-in for the EBG host (Kingdee EBG): posts a request to the bank's front end over HTTP and returns the reply.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class ConnectionFactory {

    private String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * 只有路径的URI按银行登录的前置机地址补全
     */
    public String send(String request) {
        EBContext context = EBContext.getContext();
        String address = uri.contains("://") ? uri : context.getFrontEndUrl() + uri;
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(address).toURL().openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            headers.forEach(connection::setRequestProperty);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes(context.getCharset()));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw EBExceiptionUtil.serviceException("HTTP " + connection.getResponseCode() + " " + address);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), context.getCharset());
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(address + ": " + e.getMessage(), e);
        }
    }
}
