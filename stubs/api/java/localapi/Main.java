// Local replacement of the shop's API server (stubs/api): starts it on a free port and prints its base URL.
package localapi;

public class Main {

    public static void main(String[] args) {
        System.out.println(ApiServer.shared().baseUrl());
    }
}
