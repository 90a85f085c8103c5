/*
 * Bundles one readout's loggers and their measured values as two parallel arrays; writeLoggerInDb
 * pairs entry i of each while looping over the logger array's length, so the map array must be at
 * least as long.
 */
package Model.Utilities;

import Model.AcousticLogger;
import Model.MeasuredValuesMap;

public class LoggerReadingResult{
    private AcousticLogger[] AcousticLoggerArray;
    private MeasuredValuesMap[] measuredValuesMapArray;
    
    /**
     * Stores both array references as given; null entries are tolerated because writeLoggerInDb
     * skips null loggers and null maps.
     */
    public LoggerReadingResult(AcousticLogger[] AcousticLoggerArray, MeasuredValuesMap[] measuredValuesMapArray) {
        this.AcousticLoggerArray=AcousticLoggerArray;
        this.measuredValuesMapArray=measuredValuesMapArray;
    }
    
    public void setAcousticLoggerArray(AcousticLogger[] AcousticLoggerArray) {
        this.AcousticLoggerArray=AcousticLoggerArray;
    }
    
    public AcousticLogger[] getAcousticLoggerArray() {
        return this.AcousticLoggerArray;
    }
    
    public void setMeasuredValuesMapArray(MeasuredValuesMap[] measuredValuesMapArray) {
        this.measuredValuesMapArray=measuredValuesMapArray;
    }
    
    public MeasuredValuesMap[] getMeasuredValuesMapArray() {
        return measuredValuesMapArray;
    }
}
