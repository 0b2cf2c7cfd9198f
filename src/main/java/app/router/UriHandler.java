/*
 * Callback that Router.route runs for each registered prefix the uri begins with.
 */
package app.router;

/**
 * 处理URI的接口，实现后需在Router中注册<p>
 * handle()处理成功须返回1，否则Router会继续交给其它匹配的Handler处理
 */
public interface UriHandler {

    int handle(String uri);
}
