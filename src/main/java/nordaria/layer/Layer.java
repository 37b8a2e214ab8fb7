/*
 * Holds a layer's type, fixed at construction, and a name and start time set through setters that
 * return the same instance so calls can chain.
 */
package nordaria.layer;

public class Layer {
    private int startTime;
    private String name;
    private int type;

    public Layer(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }

    public Layer setStartTime(int startTime){
        this.startTime = startTime;
        return this;
    }

    public String getName() {
        return name;
    }

    public Layer setName(String name) {
        this.name = name;
        return this;
    }
}
