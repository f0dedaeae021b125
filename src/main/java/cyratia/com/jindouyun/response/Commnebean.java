/*
 * Data holder for a response that carries money amounts, a status, a nested info object, a nested
 * message object and a message status. Both nested objects start out as empty instances, so their
 * getters return non-null values until a setter replaces them.
 */
package cyratia.com.jindouyun.response;

public class Commnebean {
   /**
    * Amounts are kept as strings, so callers must parse them before doing arithmetic.
    */
   String money;
   String ymoney;
    int status;
    /**
     * Pre-created so that reading fields through `getInfo()` works even when the response had no
     * `info` part. Passing null to `setInfo` removes that guarantee.
     */
    Commnet_infobean info=new Commnet_infobean();
    Commitmessagebena message=new Commitmessagebena();
      /**
       * Kept as a string, separate from the integer `status` above.
       */
      String messageStatus;
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getYmoney() {
        return ymoney;
    }

    public void setYmoney(String ymoney) {
        this.ymoney = ymoney;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Commitmessagebena getMessage() {
        return message;
    }

    public void setMessage(Commitmessagebena message) {
        this.message = message;
    }

    public Commnet_infobean getInfo() {
        return info;
    }

    public void setInfo(Commnet_infobean info) {
        this.info = info;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }
}
