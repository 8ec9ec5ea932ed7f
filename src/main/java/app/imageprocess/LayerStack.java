/*
 * Keeps the ordered list of layers, with index 0 at the bottom, plus a selected top layer and a
 * divider index. Listeners are told of additions, moves, removals and changed state ranges.
 * addLayer places type 1 and type 2 layers near the bottom and appends all other types.
 * updateLayers then makes the new index the top: layers below get state 0, the layer itself 8, and
 * layers above 4. Moves that involve a type 1 or type 2 layer are refused.
 */
package app.imageprocess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 图层堆栈处理
 */
public class LayerStack implements Iterable<Layer> {

    public interface LayerListener {
        void onLayerAdded(int z);

        void onLayerMoved(int from, int to);

        void onLayerRemoved(int z, int changed);

        void onLayersChanged(int start, int count);
    }

    /**
     * Index last passed to updateLayers, starting at 0. It sets where the notified changed range
     * begins.
     */
    private int dividerIndex;

    private final List<Layer> layers;

    private final List<LayerListener> listeners;

    private Layer topLayer;

    public LayerStack() {
        this.layers = new ArrayList<>();
        this.listeners = new ArrayList<>();
    }
    //添加图层监听
    public void addListener(LayerListener listener) {
        listeners.add(listener);
    }
    //添加图层
    public boolean addLayer(Layer layer) {
        // Type 1 always goes to index 0. Type 2 goes to 0, or to 1 when index 0 holds a type 1
        // layer, or, in a one-layer stack, any layer other than type 3. For example, a stack of
        // [type 1, type 3] plus a type 2 becomes [type 1, type 2, type 3].
        int insertIndex = 0;
        if (layer.getType() == 1){
            if (size() > 0 && getLayer(0).getType() == 1) {
                throw new IllegalArgumentException("Duplicate [" + "Background" + "]layers are not allowed.");
            }
        } else if (layer.getType() == 2) {
            if (size() > 0) {
                if (size() == 1) {
                    Layer layer1 = getLayer(0);
                    if (layer1.getType() == 2) {
                        throw new IllegalArgumentException("Duplicate [" + "Image" + "]layers are not allowed.");
                    }
                    if (layer1.getType() == 3) {
                        insertIndex = 0;
                    } else {
                        insertIndex = 1;
                    }
                } else {
                    Layer layer2 = getLayer(0);
                    Layer layer3 = getLayer(1);
                    if (layer2.getType() == 2 || layer3.getType() == 2) {
                        throw new IllegalArgumentException("Duplicate [" + "Image" + "]layers are not allowed.");
                    }
                    if (layer2.getType() == 1) {
                        insertIndex = 1;
                    }
                }
            }
        } else {
            insertIndex = size();
        }
        layers.add(insertIndex, layer);

        for (LayerListener listener : listeners) {
            listener.onLayerAdded(insertIndex);
        }

        // Runs after the listeners, making the inserted layer the active top and setting every
        // layer above it to state 4.
        updateLayers(insertIndex);
        return true;
    }

    public Layer getLayer(int z) {
        return layers.get(z);
    }

    /**
     * Compares by identity and keeps scanning, so the last matching index is returned, or -1 if
     * absent.
     */
    public int indexOf(Layer layer) {
        int index = -1;
        if (layers != null) {
            for (int i = 0; i < layers.size(); i++) {
                if (layers.get(i) == layer) {
                    index = i;
                }
            }
        }
        return index;
    }

    public List<Layer> getLayerList() {
        return layers;
    }

    public boolean hasBackground() {
        for (Layer layer : layers) {
            if (layer.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator<Layer> iterator() {
        return layers.iterator();
    }

    public ListIterator<Layer> listIterator() {
        return layers.listIterator();
    }

    /**
     * Re-applies states around the current divider. No listener is notified, because the divider
     * does not change.
     */
    public void refresh() {
        updateLayers(dividerIndex);
    }

    /**
     * Out-of-range indexes throw. Remove-then-add makes target the final index, for example moving
     * 3 to 1 in [a,b,c,d] gives [a,d,b,c]. Layer states and the top layer are left untouched.
     */
    public boolean moveLayer(int start, int target) {
        if (start < 0 || target < 0 || start >= size() || target >= size()) {
            throw new IllegalArgumentException("The parameter(from, to) is out of range.");
        }
        Layer fromLayer = getLayer(start);
        Layer toLayer = getLayer(target);
        if (fromLayer.getType() == 1 || fromLayer.getType() == 2 ||
                toLayer.getType() == 1 || toLayer.getType() == 2) {
            return false;
        }
        Layer layer = layers.remove(start);
        layers.add(target, layer);

        for (LayerListener listener : listeners) {
            listener.onLayerMoved(start, target);
        }

        return true;
    }

    public boolean removeLayer(Layer layer) {
        if (layer == null) {
            return false;
        }
        // Clearing the top layer means a removed selection is never returned by getTopLayer. No
        // other layer is promoted.
        if (topLayer == layer) {
            topLayer = null;
        }
        for (int i = 0; i < size(); i++) {
            if (getLayer(i) == layer) {
                layers.remove(i);
                for (LayerListener listener : listeners) {
                    listener.onLayerRemoved(i, 1);
                }
                return true;
            }
        }
        return false;
    }

    public Layer getTopLayer() {
        return topLayer;
    }

    /**
     * An out-of-range z, including -1, leaves the top layer unchanged. Unlike updateLayers, this
     * changes no states.
     */
    public void setTopLayer(int z) {
        final int N = layers.size();
        for (int i = 0; i < N; i++) {
            Layer layer = layers.get(i);
            if (i == z) {
                topLayer = layer;
            }
        }
    }

    public int size() {
        return layers.size();
    }

    //刷新图层状态
    public void updateLayers(int z) {
        // For example, with 4 layers and z = 2, the states become 0, 0, 8, 4 and layer 2 becomes
        // top. If z is at or past the end, every layer gets 0 and the top layer stays as it was.
        final int N = layers.size();
        for (int i = 0; i < N; i++) {
            Layer layer = layers.get(i);
            if (i < z) {
                //z以下的图层设置为0
                layer.setState(0);
            } else if (i == z) {
                //第z层设置为8并作为顶层
                layer.setState(8);
                topLayer = layer;
            } else if (i > z) {
                //z以上的图层设置为4
                layer.setState(4);
            }
        }
        //从新旧分隔位置中较小的一个开始通知刷新
        int start = dividerIndex;
        if (z <= start) {
            start = z;
        }
        // There is no notification when z equals the old divider. For example, with 5 layers,
        // divider 3 and z 1, the call is onLayersChanged(1, 4).
        if (dividerIndex != z) {
            int length = size() - start;
            for (LayerListener listener : listeners) {
                listener.onLayersChanged(start, length);
            }
            dividerIndex = z;
        }
    }
}
