package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltatra.edelweiss.ApplicationEx;

/**
 * Model for the <code>Food</code> entity. This entity
 * represents the food from Food Database
 */
@DatabaseTable(tableName = "food")
public class Food {

    /**
     * The key for the <code>Food</code> when stored on
     * the device
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * The key for the <code>Food</code>
     */
    @SerializedName("FoodID")
    @DatabaseField
    private long foodId;

    /**
     * The name for the <code>Food</code>
     */
    @SerializedName("FoodName")
    @DatabaseField
    private String foodName;

    /**
     * The name for the commonly used <code>Food</code>
     */
    @SerializedName("FoodCommonName")
    @DatabaseField
    private String foodCommonName;

    /**
     * The quantity of the <code>Food</code>
     */
    @SerializedName("Quantity")
    @DatabaseField
    private String quantity;

    /**
     * The unit primary key for the <code>Food</code>
     */
    @SerializedName("UnitId")
    @DatabaseField
    private int foodUnitID;

    /**
     * The minimum quantity in units of the given <code>Food</code> item
     */
    @SerializedName("MinValue")
    @DatabaseField
    private Double minValue;

    /**
     * The carbohydrates of the <code>Food</code>
     */
    @SerializedName("Carbohydrate")
    @DatabaseField
    private String carbohydrate;

    /**
     * The sugars of the <code>Food</code>
     */
    @SerializedName("Sugars")
    @DatabaseField
    private String sugars;

    /**
     * The energy of the <code>Food</code>
     */
    @SerializedName("Energy")
    @DatabaseField
    private String energy;

    /**
     * The proteins of the <code>Food</code>
     */
    @SerializedName("Proteins")
    @DatabaseField
    private String proteins;

    /**
     * The fibre of the <code>Food</code>
     */
    @SerializedName("Fibre")
    @DatabaseField
    private String fibre;

    /**
     * The total fat of the <code>Food</code>
     */
    @SerializedName("TotalFat")
    @DatabaseField
    private String totalFat;

    /**
     * The recipe fields are raw strings straight from JSON and are stored as is. None of them is
     * parsed or checked here.
     */
    @SerializedName("RecipeName")
    @DatabaseField
    private String recipeName;

    @SerializedName("RecipeCommonName")
    @DatabaseField
    private String recipeCommonName;

    @SerializedName("RecipeServing")
    @DatabaseField
    private String recipeServing;

    /**
     * recipeUnitID is a String, while foodUnitID is an int. The two are not interchangeable ids.
     */
    @SerializedName("RecipeUnitID")
    @DatabaseField
    private String recipeUnitID;

    /**
     * Gson matches the keys "NutientRich" and "PrepartionMethod" exactly as written. Changing a
     * key string changes which JSON property fills the field.
     */
    @SerializedName("NutientRich")
    @DatabaseField
    private String nutientRich;

    @SerializedName("PrepartionMethod")
    @DatabaseField
    private String prepartionMethod;

    @SerializedName("Reference")
    @DatabaseField
    private String reference;

    /**
     * The value of the total quantity of the given <code>Food</code> item
     */
    @SerializedName("Value")
    @DatabaseField
    private String value;

    /**
     * Initializes a new instance of the <code>Food</code> model
     */
    public Food() {

    }

    /**
     * Gets the primary id of the <code>Food</code> stored on
     * the device
     *
     * @return Primary id of the <code>Food</code> stored on
     * the device
     */
    public long getId() {
        // Local row id, separate from foodId, the server key from "FoodID".
        return id;
    }

    /**
     * Sets the primary id of the <code>Food</code> stored on
     * the device
     *
     * @param id Primary id of the <code>Food</code> stored on
     *           the device
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Gets the id or key of the <code>Food</code>
     *
     * @return Id or key of the <code>Food</code>
     */
    public long getFoodId() {
        return foodId;
    }

    /**
     * Sets the id or key of the <code>Food</code>
     *
     * @param foodId Id or key of the <code>Food</code>
     */
    public void setFoodId(long foodId) {
        this.foodId = foodId;
    }

    /**
     * Gets the name of the <code>Food</code>
     *
     * @return Name of the <code>Food</code>
     */
    public String getFoodName() {
        return foodName;
    }

    /**
     * Sets the name of the <code>Food</code>
     *
     * @param foodName Name of the <code>Food</code>
     */
    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    /**
     * Gets the name of the commonly used <code>Food</code>
     *
     * @return Name of the commonly used <code>Food</code>
     */
    public String getFoodCommonName() {
        return foodCommonName;
    }

    /**
     * Sets the name of the commonly used <code>Food</code>
     *
     * @param foodCommonName Name of the commonly used <code>Food</code>
     */
    public void setFoodCommonName(String foodCommonName) {
        this.foodCommonName = foodCommonName;
    }



    /**
     * Gets the unit primary key for <code>Food</code>
     *
     * @return Unit primary key for <code>Food</code>
     */
    public int getFoodUnitID() {
        return foodUnitID;
    }

    /**
     * Sets the unit primary key for <code>Food</code>
     *
     * @param foodUnitID Unit primary key for <code>Food</code>
     */
    public void setFoodUnitID(int foodUnitID) {
        this.foodUnitID = foodUnitID;
    }

    /**
     * Gets the minimum quantity in units of the given <code>Food</code> item
     *
     * @return Minimum quantity in units of the given <code>Food</code> item
     */
    public int getMinValue() {
        // minValue is a boxed Double, so a null value throws NullPointerException on unboxing.
        // intValue truncates: 2.9 becomes 2 and 0.5 becomes 0.
        return minValue.intValue();
    }

    /**
     * Gets the carbohydrates of the <code>Food</code> item
     *
     * @return Carbohydrates of the <code>Food</code> item
     */
    public String getCarbohydrate() {
        return carbohydrate;
    }

    /**
     * Sets the carbohydrates of the <code>Food</code> item
     *
     * @param carbohydrate Carbohydrates of the <code>Food</code> item
     */
    public void setCarbohydrate(String carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    /**
     * Gets the sugars of the <code>Food</code> item
     *
     * @return Sugars of the <code>Food</code> item
     */
    public String getSugars() {
        return sugars;
    }

    /**
     * Sets the sugars of the <code>Food</code> item
     *
     * @param sugars Sugars of the <code>Food</code> item
     */
    public void setSugars(String sugars) {
        this.sugars = sugars;
    }

    /**
     * Gets the energy of the <code>Food</code> item
     *
     * @return Energy of the <code>Food</code> item
     */
    public String getEnergy() {
        // Kept as a string. getCalories parses it and throws NumberFormatException when it is not
        // numeric.
        return energy;
    }

    /**
     * Sets the energy of the <code>Food</code> item
     *
     * @param energy Energy of the <code>Food</code> item
     */
    public void setEnergy(String energy) {
        this.energy = energy;
    }

    /**
     * Gets the proteins of the <code>Food</code> item
     *
     * @return Proteins of the <code>Food</code> item
     */
    public String getProteins() {
        return proteins;
    }

    /**
     * Sets the proteins of the <code>Food</code> item
     *
     * @param proteins Proteins of the <code>Food</code> item
     */
    public void setProteins(String proteins) {
        this.proteins = proteins;
    }

    /**
     * Gets the fibre content of the <code>Food</code> item
     *
     * @return Fibre content of the <code>Food</code> item
     */
    public String getFibre() {
        return fibre;
    }

    /**
     * Sets the fibre content of the <code>Food</code> item
     *
     * @param fibre Fibre content of the <code>Food</code> item
     */
    public void setFibre(String fibre) {
        this.fibre = fibre;
    }

    /**
     * Gets the total fat of the <code>Food</code> item
     *
     * @return Total fat of the <code>Food</code> item
     */
    public String getTotalFat() {
        return totalFat;
    }

    /**
     * Sets the total fat of the <code>Food</code> item
     *
     * @param totalFat Total fat of the <code>Food</code> item
     */
    public void setTotalFat(String totalFat) {
        this.totalFat = totalFat;
    }

    /**
     * Gets the value of the total quantity of the given <code>Food</code> item
     *
     * @return Value of the total quantity of the given <code>Food</code> item
     */
    public String getValue() {
        // A string like quantity. Nothing here parses or checks it.
        return value;
    }

    /**
     * Sets the value of the total quantity of the given <code>Food</code> item
     *
     * @param value Value of the total quantity of the given <code>Food</code> item
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the name of the <code>Recipe</code>
     *
     * @return Name of the <code>Recipe</code>
     */
    public String getRecipeName() {
        return recipeName;
    }

    /**
     * Sets the name of the <code>Recipe</code>
     *
     * @param recipeName Name of the <code>Recipe</code>
     */
    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    /**
     * Gets the name of the commonly used <code>Recipe</code>
     *
     * @return Name of the commonly used <code>Recipe</code>
     */
    public String getRecipeCommonName() {
        return recipeCommonName;
    }

    /**
     * Sets the name of the commonly used <code>Recipe</code>
     *
     * @param recipeCommonName Name of the commonly used <code>Recipe</code>
     */
    public void setRecipeCommonName(String recipeCommonName) {
        this.recipeCommonName = recipeCommonName;
    }

    /**
     * Gets the quantity
     *
     * @return Gets the quantity
     */
    public String getQuantity() {
        // Quantity is a free string. getCalories takes its quantity as a separate double argument
        // and does not read this field.
        return quantity;
    }

    /**
     * Sets the quantity
     *
     * @param quantity Sets the quantity
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Gets the serving for the <code>Recipe</code>
     *
     * @return Serving for the <code>Recipe</code>
     */
    public String getRecipeServing() {
        return recipeServing;
    }

    /**
     * Sets the serving for the <code>Recipe</code>
     *
     * @param recipeServing Serving for the <code>Recipe</code>
     */
    public void setRecipeServing(String recipeServing) {
        this.recipeServing = recipeServing;
    }

    /**
     * Gets recipe unit ID
     *
     * @return Recipe unit ID
     */
    public String getRecipeUnitID() {
        return recipeUnitID;
    }

    /**
     * Sets the recipe unit ID
     *
     * @param recipeUnitID Recipe unit ID
     */
    public void setRecipeUnitID(String recipeUnitID) {
        this.recipeUnitID = recipeUnitID;
    }

    /**
     * Gets nutrient rich of the recipe
     *
     * @return Nutrient rich of the recipe
     */
    public String getNutientRich() {
        return nutientRich;
    }

    /**
     * Sets nutrient rich of the recipe
     *
     * @param nutientRich Nutrient rich of the recipe
     */
    public void setNutientRich(String nutientRich) {
        this.nutientRich = nutientRich;
    }

    /**
     * Get the preparation method of the recipe
     *
     * @return Preparation method of the recipe
     */
    public String getPrepartionMethod() {
        return prepartionMethod;
    }

    /**
     * Sets the preparation method of the recipe
     *
     * @param prepartionMethod Preparation method of the recipe
     */
    public void setPrepartionMethod(String prepartionMethod) {
        this.prepartionMethod = prepartionMethod;
    }

    /**
     * Gets the reference of the recipe
     *
     * @return Reference of the recipe
     */
    public String getReference() {
        return reference;
    }

    /**
     * Sets the reference of the recipe
     *
     * @param reference Reference of the recipe
     */
    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Energy scaled by quantity over the minimum. For example, energy "120", quantity 50
     * and minValue 100 give 120 * 50 / 100 = 60. Dividing a double by 0 gives Infinity or NaN, not
     * an exception, so a minValue of 0 gives a non-finite result.
     */
    public double getCalories(double quantity) {
        return ((Double.parseDouble(getEnergy()) * quantity) / minValue);
    }

    public String getUnitName() {
        // Runs a database lookup on every call.
        FoodUnit foodUnit = ApplicationEx.getInstance().getDatabaseHelper().getFoodUnitById(getFoodUnitID());
        // Unit ids with no matching FoodUnit fall back to the label "Grams".
        return (foodUnit != null) ? foodUnit.getName() : "Grams";
    }
}
