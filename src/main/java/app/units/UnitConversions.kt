/*
 * Maps stored integer indices back to unit enums, and builds a list of converted values for five
 * categories: angle, area, data, fuel and frequency. Each conversion method first turns the input
 * into one base unit held in u, then derives every row it adds from u by the inverse of the
 * matching branch. Rows are UnitDefinition objects built from a label from UnitUtils, the
 * converted number and the unit's index. An input of exactly zero skips the arithmetic and returns
 * a zero row for each enum constant. The class keeps no fields, so the methods share no state and
 * can be called in any order.
 */
package app.units

import android.content.Context

class UnitConversions(kind: Int = 0) {
    /**
     * Finds the constant by a linear scan of the enum's values, comparing each index field; the
     * first match wins, so if two constants shared an index the one declared earlier would be
     * returned.
     */
    fun categoryFromValue(i: Int): UnitCategory {
        for (category in UnitCategory.values()) {
            if (category.index == i) return category
        }
        // An index that matches no constant ends the scan with a plain Exception rather than null,
        // so callers must pass an index that some constant carries.
        throw Exception("no type with value: $i")
    }

    /**
     * Uses the same scan-and-throw pattern as categoryFromValue, and each xFromValue method below
     * repeats it for its own enum.
     */
    fun angleFromValue(i: Int): AngleUnit {
        for (unit in AngleUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in angleUnites")
    }
    fun areaFromValue(i: Int): AreaUnit {
        for (unit in AreaUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in areaUnites")
    }
    fun dataFromValue(i: Int): DataUnit{
        for (unit in DataUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in dataUnites")
    }
    fun frequencyFromValue(i: Int): FrequencyUnit {
        for (unit in FrequencyUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in frequancyUnites")
    }
    fun fuelFromValue(i: Int): FuelUnit {
        for (unit in FuelUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in feulUnites")
    }
    fun lengthFromValue(i: Int): LengthUnit {
        for (unit in LengthUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in lengthUnites")
    }
    fun pressureFromValue(i: Int): PressureUnit {
        for (unit in PressureUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in pressureUnites")
    }
    fun speedFromValue(i: Int): SpeedUnit {
        for (unit in SpeedUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in SpeedUnites")
    }
    fun temperatureFromValue(i: Int): TemperatureUnit{
        for (unit in TemperatureUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in temperatureUnites")
    }
    fun timeFromValue(i: Int): TimeUnit {
        for (unit in TimeUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in timeUnites")
    }
    fun volumeFromValue(i: Int): VolumeUnit {
        for (unit in VolumeUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in volumeUnites")
    }
    /**
     * Like the other lookups, this one throws rather than falling back to a default unit.
     */
    fun weightFromValue(i: Int): WeightUnit {
        for (unit in WeightUnit.values()) {
            if (i == unit.index) {
                return unit
            }
        }
        throw Exception("value not found for $i in weightUnites")
    }

    //angle
   fun angleConversions(unit: AngleUnit?, d: Double, context: Context): ArrayList<UnitDefinition> {
       // Builds the angle rows by turning the input into radians held in u, then dividing u by
       // each unit's factor. Example: 180 degrees gives u = 180 × 0.017453293 ≈ 3.1415927, and the
       // degree row is u / 0.017453293 = 180 again.
       val list = ArrayList<UnitDefinition>()
       var u = 0.0
       // A zero input returns here before the unit is examined, with one zero row per enum
       // constant in declaration order, so a null unit with zero input does not throw.
       if (d == 0.0) {
           for (au in AngleUnit.values()) {
               list.add(
                   UnitDefinition(
                       UnitUtils.getAngleUnitLabel(
                           au,
                           context
                       ), 0.0, au.index
                   )
               )
           }
           return list
       }

       if (d != 0.0) {
           // Each branch multiplies by the same factor that the matching row divides by below, so
           // the row for the picked unit gives back d up to rounding. A null unit, or any constant
           // not listed, reaches else and throws.
           when (unit) {
               AngleUnit.angular_mil -> u = d * 0.000981748
               AngleUnit.arcminute_MOA -> u = d * 0.000290888
               AngleUnit.arcsecond -> u = d * 4.848137e-06
               AngleUnit.degree -> u = d * 0.017453293
               AngleUnit.grad_gradian_gon_grad -> u = d * 0.015707963
               AngleUnit.octant -> u = d * 0.785398
               AngleUnit.quadrant -> u = d * 1.570796
               AngleUnit.radian_SI_unit_rad -> u =
                   d
               AngleUnit.sextant -> u = d * 1.047198
               AngleUnit.sign -> u = d * 0.523599
else -> throw NoWhenBranchMatchedException()
           }
       }

       // The third argument is the unit's index written as a literal, and it must equal that
       // constant's index so the zero path, which uses au.index, and this path label rows alike.
       list.add(
               UnitDefinition(
                   UnitUtils.getAngleUnitLabel(
                       AngleUnit.angular_mil,
                       context
                   ), u / 0.000981748, 0
               )
           )

       list.add(
           UnitDefinition(
               UnitUtils.getAngleUnitLabel(
                   AngleUnit.arcminute_MOA,
                   context
               ), u / 0.000290888,
               1
           )
       )
         list.add(
           UnitDefinition(
               UnitUtils.getAngleUnitLabel(
                   AngleUnit.arcsecond,
                   context
               ), u / 4.848137e-06,
               2
           )
       )
        list.add(
           UnitDefinition(
               UnitUtils.getAngleUnitLabel(
                   AngleUnit.degree,
                   context
               ), u / 0.017453293,
               3
           )
       )
     list.add(
           UnitDefinition(
               UnitUtils.getAngleUnitLabel(
                   AngleUnit.grad_gradian_gon_grad,
                   context
               ), u / 0.015707963,
               4
           )
       )

      list.add(
          UnitDefinition(
              UnitUtils.getAngleUnitLabel(
                  AngleUnit.octant,
                  context
              ), u / 0.785398,
              5
          )
      )
           list.add(
          UnitDefinition(
              UnitUtils.getAngleUnitLabel(
                  AngleUnit.quadrant,
                  context
              ), u / 1.570796,
              6
          )
      )
             list.add(
          UnitDefinition(
              UnitUtils.getAngleUnitLabel(
                  AngleUnit.sextant,
                  context
              ), u / 1.047198,
              8
          )
      )
              list.add(
          UnitDefinition(
              UnitUtils.getAngleUnitLabel(
                  AngleUnit.sign,
                  context
              ), u / 0.523599,
              9
          )
      )
            // The radian row is added last, after index 9, so list order is not index order and
            // the index carried by each row is what identifies it.
            list.add(
          UnitDefinition(
              UnitUtils.getAngleUnitLabel(
                  AngleUnit.radian_SI_unit_rad,
                  context
              ), u, 7
          )
      )
       return list
   }
    //Area
    fun areaConversions(unit: AreaUnit?, d: Double, context: Context): ArrayList<UnitDefinition> {
        // Area rows go through square metres: the input is divided by the picked unit's factor to
        // get u, and each row multiplies u by its own factor. Example: 1 hectare gives u = 1 /
        // 0.0001 = 10000, the acre row is 10000 × 0.0002471 = 2.471, and the centimetre row is
        // 10000 × 10000 = 1e8.
        val list = ArrayList<UnitDefinition>()
        var u = 0.0
        // A zero input returns one zero row per enum constant, labelled in declaration order.
        if (d == 0.0) {
            for (au in AreaUnit.values()) {
                list.add(
                    UnitDefinition(
                        UnitUtils.getAreaUnitLabel(
                            au,
                            context
                        ), 0.0, au.index
                    )
                )
            }
            return list
        }

       if (d == 0.0) {
           u = 0.0
       } else {
       // Each factor here is the amount of that unit in one square metre, so the square-metre
       // branch is the identity. A null or unlisted unit throws from else.
       when (unit) {
               AreaUnit.acre -> u = d / 0.0002471
               AreaUnit.centimetre2_cm2 -> u = d / 10000
               AreaUnit.foot2_ft2 -> u = d / 10.7638675
               AreaUnit.hectare_ha -> u = d / 0.0001
               AreaUnit.inch2_in2 -> u = d / 1550.004774
               AreaUnit.kilometre2_km2 -> u = d / 1e-06
               AreaUnit.metre2_m2 -> u = d
               AreaUnit.millimetre2_mm2 -> u = d / 1000000
               AreaUnit.yard2_yd2 -> u = d / 1.19599
                else -> throw NoWhenBranchMatchedException()
            }
        }

        list.add(
            UnitDefinition(
                UnitUtils.getAreaUnitLabel(
                    AreaUnit.acre,
                    context
                ), u * 0.0002471,
                0
            )
        )

        list.add(
            UnitDefinition(
                UnitUtils.getAreaUnitLabel(
                    AreaUnit.centimetre2_cm2,
                    context
                ), u * 10000,
                1
            )
        )
         list.add(
            UnitDefinition(
                UnitUtils.getAreaUnitLabel(
                    AreaUnit.foot2_ft2,
                    context
                ), u * 10.7638675,
                2
            )
        )
        list.add(
            UnitDefinition(
                UnitUtils.getAreaUnitLabel(
                    AreaUnit.hectare_ha,
                    context
                ), u * 0.0001,
                3
            )
        )
      list.add(
            UnitDefinition(
                UnitUtils.getAreaUnitLabel(
                    AreaUnit.inch2_in2,
                    context
                ), u * 1550.004774,
                4
            )
        )
     list.add(
            UnitDefinition(
                UnitUtils.getAreaUnitLabel(
                    AreaUnit.kilometre2_km2,
                    context
                ), u * 1e-06,
                5
            )
        )
    // Millimetre is added before yard but carries index 7, and square metre comes last with index
    // 6, so each row keeps its index whatever its place in the list.
    list.add(
            UnitDefinition(
                UnitUtils.getAreaUnitLabel(
                    AreaUnit.millimetre2_mm2,
                    context
                ), u * 1000000,
                7
            )
        )
    list.add(
            UnitDefinition(
                UnitUtils.getAreaUnitLabel(
                    AreaUnit.yard2_yd2,
                    context
                ), u * 1.19599,
                8
            )
        )
         list.add(
            UnitDefinition(
                UnitUtils.getAreaUnitLabel(
                    AreaUnit.metre2_m2,
                    context
                ), u,
                6
            )
        )
        return list
    }
    //Data
    fun dataConversions(unit: DataUnit?, d: Double, context: Context): ArrayList<UnitDefinition> {
        // Data rows go through bytes with binary multiples: a kilobyte is 1024 bytes, and each
        // step up multiplies by another 1024, up to 2^40 for a terabyte. Example: 1 megabyte gives
        // u = 1048576, so the kilobyte row is 1024, the bit row 8388608, and the gigabyte row
        // 1048576 / 2^30 ≈ 0.000977.
        val list = ArrayList<UnitDefinition>()
        var u = 0.0
        if (d == 0.0) {
            for (au in DataUnit.values()) {
                list.add(
                    UnitDefinition(
                        UnitUtils.getDataUnitLabel(
                            au,
                            context
                        ), 0.0, au.index
                    )
                )
            }
            return list
        }

      if (d == 0.0) {
          u = 0.0
      } else {
      when (unit) {
          // Bits are divided by 8 to reach bytes; this is the only branch that shrinks the input.
          DataUnit.bit -> u = d / 8
          DataUnit.byte -> u = d
          DataUnit.kilobyte_KB -> u = d * 1024
          // Megabyte uses the literal 1048576, while gigabyte and terabyte use Math.pow. All of
          // these are exact powers of two in a double, so mixing the two forms does not change
          // results.
          DataUnit.megabyte_MB -> u = d * 1048576
          DataUnit.gigabyte_GB -> u = d * Math.pow(2.0, 30.0)
          DataUnit.terabyte_TB -> u = d * Math.pow(2.0, 40.0)
          else -> throw NoWhenBranchMatchedException()
            }
        }

        // Each row undoes its branch: the bit row multiplies u by 8, and the larger units divide
        // by the same power of two that their branch multiplied by.
        list.add(
            UnitDefinition(
                UnitUtils.getDataUnitLabel(
                    DataUnit.bit,
                    context
                ), u * 8,
                0
            )
        )

        list.add(
            UnitDefinition(
                UnitUtils.getDataUnitLabel(
                    DataUnit.kilobyte_KB,
                    context
                ), u / 1024,
                2
            )
        )
      list.add(
            UnitDefinition(
                UnitUtils.getDataUnitLabel(
                    DataUnit.megabyte_MB,
                    context
                ), u / 1048576,
                3
            )
        )
      list.add(
            UnitDefinition(
                UnitUtils.getDataUnitLabel(
                    DataUnit.gigabyte_GB,
                    context
                ), u / Math.pow(2.0, 30.0),
                4
            )
        )
    list.add(
            UnitDefinition(
                UnitUtils.getDataUnitLabel(
                    DataUnit.terabyte_TB,
                    context
                ), u / Math.pow(2.0, 40.0),
                5
            )
        )
    // The byte row is u itself, and it comes last in the list with index 1.
    list.add(
            UnitDefinition(
                UnitUtils.getDataUnitLabel(
                    DataUnit.byte,
                    context
                ), u ,
                1
            )
        )
        return list
    }
    //FuelUnit
    fun fuelConversions(unit: FuelUnit?, d: Double, context: Context): ArrayList<UnitDefinition> {
        // Fuel rows go through kilometres per litre and mix rate units with consumption units.
        // Consumption units are reciprocals, so their branches and rows divide a constant by the
        // value instead of scaling it. Example: 5 L/100 km gives u = 100 / 5 = 20 km/l, the L/km
        // row 1 / 20 = 0.05, and the km/gal row 20 × 3.785411784 ≈ 75.71.
        val list = ArrayList<UnitDefinition>()
        var u = 0.0
        // Returning zeros here also keeps the reciprocal branches below from dividing by a zero
        // input.
        if (d == 0.0) {
            for (au in FuelUnit.values()) {
                list.add(
                    UnitDefinition(
                        UnitUtils.getFuelUnitLabel(
                            au,
                            context
                        ), 0.0, au.index
                    )
                )
            }
            return list
        }

      if (d == 0.0) {
          u = 0.0
      } else {
      when (unit) {
          // The gallons-per-100-miles branch divides the constant by d times the gallon factor.
          // Example: 4 gives u = 160.93470878864446 / (4 × 3.785411784) ≈ 10.63 km/l.
          FuelUnit.gallon_per_100_miles_US_gal_100_mi -> u =
              160.93470878864446 / (d * 3.785411784)
          FuelUnit.kilometre_per_gallon_US_km_gal -> u =
              d / 3.785411784
          FuelUnit.kilometre_per_litre_km_l ->  u = d
          FuelUnit.litre_per_kilometre_L_km ->  u = 1 / d
          FuelUnit.litre_per_100_kilometre_L_100_km ->  u = 100 / d
          FuelUnit.litre_per_100_miles_L_100_mi ->  u =
              160.93470878864446 / d
          FuelUnit.mile_per_gallon_US_mi_gal ->  u =
              d / 2.3521413202240797
          FuelUnit.mile_per_litre_mi_L ->  u =
              d / 0.62137
              else -> throw NoWhenBranchMatchedException()
            }
        }

        // Each row applies the inverse of its branch. This one divides the same constant by u and
        // then by the gallon factor, so 10.63 km/l maps back to about 4.
        list.add(
            UnitDefinition(
                UnitUtils.getFuelUnitLabel(
                    FuelUnit.gallon_per_100_miles_US_gal_100_mi,
                    context
                ), 160.93470878864446 / u / 3.785411784,
                0
            )
        )

        list.add(
            UnitDefinition(
                UnitUtils.getFuelUnitLabel(
                    FuelUnit.kilometre_per_gallon_US_km_gal,
                    context
                ), u * 3.785411784,
                1
            )
        )
      // Litres per kilometre and litres per 100 km are 1 and 100 divided by u, so 20 km/l gives
      // 0.05 and 5.
      list.add(
            UnitDefinition(
                UnitUtils.getFuelUnitLabel(
                    FuelUnit.litre_per_kilometre_L_km ,
                    context
                ), 1/u,
                3
            )
        )
      list.add(
            UnitDefinition(
                UnitUtils.getFuelUnitLabel(
                    FuelUnit.litre_per_100_kilometre_L_100_km,
                    context
                ),100/u,
                4
            )
        )
    list.add(
            UnitDefinition(
                UnitUtils.getFuelUnitLabel(
                    FuelUnit.litre_per_100_miles_L_100_mi,
                    context
                ), 160.93470878864446 / u,
                5
            )
        )
    list.add(
            UnitDefinition(
                UnitUtils.getFuelUnitLabel(
                    FuelUnit.mile_per_gallon_US_mi_gal,
                    context
                ), u * 3.785411784 * 0.62137,
                6
            )
        )
            list.add(
            UnitDefinition(
                UnitUtils.getFuelUnitLabel(
                    FuelUnit.mile_per_litre_mi_L,
                    context
                ), 0.62137*u,
                7
            )
        )
           // The km/l row is u itself, and it is added last with index 2.
           list.add(
               UnitDefinition(
                   UnitUtils.getFuelUnitLabel(
                       FuelUnit.kilometre_per_litre_km_l,
                       context
                   ), u,
                   2
               )
           )
        return list
    }
    //FrequencyUnit
   fun frequencyConversions(unit: FrequencyUnit?, d: Double, context: Context): ArrayList<UnitDefinition> {
       // Frequency values go through hertz. Rpm counts turns per minute, so 60 rpm becomes 1 Hz,
       // and multiplying back gives 60.
       val list = ArrayList<UnitDefinition>()
       // u keeps its 0.0 start value only on the path that returns early; any non-zero input sets
       // it in the when below or throws.
       var u = 0.0
       // Zero returns all-zero rows in enum order, so a null unit with zero input passes without
       // error.
       if (d == 0.0) {
           for (au in FrequencyUnit.values()) {
               list.add(
                   UnitDefinition(
                       UnitUtils.getFrequencyUnitLabel(
                           au,
                           context
                       ), 0.0, au.index
                   )
               )
           }
           return list
       }

       if (d == 0.0) {
           u = 0.0
       } else {
           // Prefixes below hertz divide and the kilo and deca prefixes multiply. Giga, mega and
           // tera divide by a small power of ten instead, so gigahertz is d / 1e-09, which equals
           // d × 1e9. A null or unlisted unit throws from else.
           when (unit) {
               FrequencyUnit.decahertz_daHz -> u = d * 10
               FrequencyUnit.decihertz_dHz -> u = d / 10
               FrequencyUnit.centihertz_cHz -> u = d / 100
               FrequencyUnit.gigahertz_GHz -> u = d / 1e-09
               FrequencyUnit.hertz_Hz ->  u = d
               FrequencyUnit.kilohertz_kHz -> u = d * 1000
               FrequencyUnit.megahertz_MHz -> u = d / 1e-06
               FrequencyUnit.microhertz -> u = d / 1e6
               FrequencyUnit.nanohertz_nHz -> u = d / 1e9
               FrequencyUnit.terahertz_THz -> u = d / 1e-12
               FrequencyUnit.revolutions_per_minute_rpm -> u = d / 60
              else -> throw NoWhenBranchMatchedException()
           }

       }

       // Rows apply the reverse scaling: 50 daHz gives u = 500, so the kilohertz row is 0.5 and
       // the decihertz row is 5000.
       list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.decahertz_daHz,
                   context
               ), u / 10,
               0
           )
       )

       list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.decihertz_dHz,
                   context
               ), u * 10,
               1
           )
       )
       list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.centihertz_cHz,
                   context
               ), u * 100,
               2
           )
       )
       list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.gigahertz_GHz,
                   context
               ), u * 1e-09,
              3
          )
      )
       // Index 4 is skipped here because the hertz row, which is u itself, is added last.
       list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.kilohertz_kHz,
                   context
               ), u / 1000,
              5
          )
      )
       list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.megahertz_MHz,
                   context
               ), u * 1e-06,
              6
          )
      )
       list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.microhertz,
                   context
               ), u * 1e6,
              7
          )
      )
       list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.nanohertz_nHz,
                   context
               ), u * 1e9,
              8
          )
      )
       list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.terahertz_THz,
                   context
               ), u * 1e-12,
              9
          )
      )

       list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.revolutions_per_minute_rpm,
                   context
               ), u * 60,
              10
          )
      )
        // Hertz is appended last with index 4, so from the kilohertz row on, each row sits one
        // place below its index in the list.
        list.add(
           UnitDefinition(
               UnitUtils.getFrequencyUnitLabel(
                   FrequencyUnit.hertz_Hz,
                   context
               ), u,
              4
          )
      )
       return list
   }
}
