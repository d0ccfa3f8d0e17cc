package gr.elvabex.dds.exercise;

/**
 * Exception Class that throws when can't find key in the json file
 * 
 */
public class JsonKeyErrorException extends Exception {

    private String error; //Gets an error message
    private String key; //In the message of the error message the key is being kept
            

    /** 
    * @param error Gets an error message
    * @param msg Gets the message of the error message
    */ 
    public JsonKeyErrorException(String error, String msg){
        this.error=error;
        this.key= takeKey(msg);
    }

    public JsonKeyErrorException(String error){
        this.error=error;
        this.key ="KeyNotFound";
    }

    public JsonKeyErrorException(){
        this.error="An Error Occured from the Json";
        this.key = "KeyNotFound";
    }

    public String getFullMessage(){
        return "Could not Find Key \""+ getKey() + "\" in the Json";
    }


    /**
     * @return the error
     */
    public String getError() {
        return error;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /** 
    * @param msg Gets the message of the error message
    */ 
    public String takeKey(String msg) {
        return  msg.split("\"")[1];
    }
}
