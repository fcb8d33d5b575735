// Local replacement of the shop's API server (stubs/api): a refused call, answered as {"result":0,"msg":...}.
package localapi;

public class ApiError extends RuntimeException {

    public ApiError(String msg) {
        super(msg);
    }
}
