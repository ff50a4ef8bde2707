/*
 * Session-level entry point that turns counter inputs into changes on NumericVariable measurements
 * and forwards every other call to the shared Workspace. One instance is kept in a static field,
 * and it wraps the Workspace singleton obtained at construction. Plus and minus add a signed
 * increment to the last measurement. The reset button toggles between resetting to the initial
 * value and undoing that reset, and the variable's lastReset holds the value to restore. A
 * lastReset equal to the initial value means there is nothing to undo, and every plus or minus
 * puts the variable back in that state.
 */
package com.GarriTec.Architecture;

import android.content.Context;
import android.content.SharedPreferences;

import com.GarriTec.server.NumericVariable;
import com.GarriTec.server.Variable;
import com.GarriTec.server.Workspace;
import com.GarriTec.ui.CounterScreen;

import java.util.ArrayList;
import java.util.HashMap;

public class SessionManager {

    CounterScreen screen;
    Workspace worspace;

    private static SessionManager _sessionManager;
    /**
     * Creates the shared instance lazily. The Context is used only on the first call, and later
     * calls return that instance whatever Context they pass.
     */
    public static SessionManager getSingleton(Context context) {
        if(_sessionManager == null){
            _sessionManager = new SessionManager(context);
        }
        return _sessionManager;
    }

    public SessionManager(Context context){
        initWorkspace(context);
    }

    private void initWorkspace(Context context) {
        worspace = Workspace.getSingleton(context);
    }
    /**
     * Plus and volume-up add the increment, minus and volume-down subtract it, and the reset
     * button toggles reset and undo. Any other code, such as RESET_INPUT, SPEECH_INPUT or
     * SENSOR_INPUT, does nothing. The checks are separate ifs, but the codes are distinct, so at
     * most one branch runs.
     */
    public void addInputValue(NumericVariable variable ,int requestCode){

        if(requestCode == BaseInput.PLUS_INPUT)
        plusClick(variable);
        if(requestCode == BaseInput.MNUS_INPUT)
           minusClick(variable);
        if(requestCode == BaseInput.RESET_BUTTON)
           resetButton(variable);
        if(requestCode == BaseInput.VOLUME_INPUT_UP)
            plusClick(variable);
        if(requestCode == BaseInput.VOLUME_INPUT_DOWN)
            minusClick(variable);
    }
    protected void minusClick(NumericVariable variable) {
        variable.addToMeasurement(variable.getLastMeasurementIndex(),-(variable.getIncrement()));
        // Setting lastReset to the initial value drops a pending undo, so the next reset press
        // resets again instead of restoring.
        setLastReset(variable, variable.getInitialValue());

}

    public Workspace getWorkspace() {
        return worspace;
    }
    /**
     * Example: with increment 1 and a last measurement of 4, the measurement becomes 5 and any
     * saved reset value is forgotten.
     */
    protected void plusClick(NumericVariable variable) {
        variable.addToMeasurement(variable.getLastMeasurementIndex(),variable.getIncrement());
        setLastReset(variable, variable.getInitialValue());
    }
    /**
     * Finds the variable in the workspace by identity. lastReset is saved only when the variable
     * is found, but the measurement is set to the initial value either way. Example: initial 0 and
     * count 5 give lastReset 5 and count 0.
     */
    public void resetClick(NumericVariable variable) {
        for(int i = 0;i<(worspace.getCount());i++){
            NumericVariable numericVariable = ((NumericVariable)worspace.getVariable(i));
            if(numericVariable == variable) {
                // The cast requires the last measurement to be an Integer, which is then unboxed
                // to int.
                setLastReset(variable, (Integer) variable.getLastMeasurement());
                break;
            }
        }
        variable.modifyMeasurementValue(variable.getLastMeasurementIndex(),variable.getInitialValue());
    }
    /**
     * Continuing the example: count 0 goes back to 5 and lastReset back to 0. If the variable is
     * not in the workspace, nothing changes.
     */
    public void undoResetClick(NumericVariable variable) {
        for(int i = 0;i<(worspace.getCount());i++){
            NumericVariable numericVariable = ((NumericVariable)worspace.getVariable(i));
            if(numericVariable == variable) {
                variable.modifyMeasurementValue(variable.getLastMeasurementIndex(), numericVariable.getLastReset());
                setLastReset(numericVariable, variable.getInitialValue());
                break;
            }
        }

    }
    protected void resetButton(NumericVariable variable) {
        int initialReset = variable.getInitialValue();
        // Edge case: resetting a counter that already equals its initial value saves that same
        // value as lastReset. The next press then resets again instead of undoing.
        if(getLastReset(variable) == initialReset)
            resetClick(variable);
        else undoResetClick(variable);
    }
    public int getLastReset(NumericVariable numericVariable) {
        return numericVariable.getLastReset();
    }
    public void setLastReset(NumericVariable numericVariable, int lastReset) {
        numericVariable.setLastReset(lastReset);
    }
    //Wrapper functions

    public Variable getVariable(int whichCounter) {
        return worspace.getVariable(whichCounter);
    }

    public int getCount() {
        return worspace.getCount();
    }

    public void setValue(int index, int value) {
        worspace.setValue(index, value);
    }

    public boolean isDirty() {
        return worspace.isDirty();
    }

    public void resetAll() {
        worspace.resetAll();
    }

    public void getAllData(CharSequence[] names, Integer[] counts, CharSequence[] dates) {
        worspace.getAllData(names, counts, dates);
    }

    public CharSequence[] getCounterNames() {
        return worspace.getNames();
    }

    public int calculateTotal() {
        return worspace.calculateTotal();
    }

    public int getCounterIndex(Variable variable) {
        return worspace.getIndex(variable);
    }

    public void deleteAllCounters() {
        worspace.deleteAllCounters();
    }

    public NumericVariable addInteger(String name, int initialValue, int color, int variableId) {
        return worspace.addInteger(name, initialValue, color, variableId);
    }

    public void deleteCounterAtIndex(int contextMenuIndex) {
        worspace.deleteCounterAtIndex(contextMenuIndex);
    }

    public void decrementCounter(int whichCounter) {
        worspace.decrementCounter(whichCounter);
    }

    public void restoreFromPrefs(SharedPreferences prefs) {
        worspace.restoreFromPrefs(prefs);
    }

    public void PersistToPrefs(SharedPreferences.Editor edit, HashMap<String, Object> pinCounters) {
        worspace.PersistToPrefs(edit,pinCounters);
    }

    public void incrementCounter(int whichCounter) {
        worspace.incrementCounter(whichCounter);
    }

    public CharSequence[] getNames() {
        return worspace.getNames();
    }
    public ArrayList<NumericVariable> getVariablesFromDb(){
        return worspace.getVariablesFromDb();
    }

    public NumericVariable getVariablesFromDbForId(int counterId) {
        return worspace.getVariablesFromDbForId(counterId);
    }
    public void addToDB(NumericVariable variable){
        worspace.addToDB(variable);
    }

    public void updateVariableTable(NumericVariable numericVariable) {
        worspace.updateVariableTable(numericVariable);
    }

    public void deleteCounterFromDb(int dbID) {
        worspace.deleteCounterFromDB(dbID);
    }

    public int getLastIndexFromDb() {
        return worspace.getLastIndexFromDb();
    }
}
